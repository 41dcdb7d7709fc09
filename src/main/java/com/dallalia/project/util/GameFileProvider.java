/*
 * An empty FileProvider subclass; all of its behaviour comes from FileProvider.
 */
package com.dallalia.project.util;

import android.support.v4.content.FileProvider;

public class GameFileProvider extends FileProvider
{

}
