/*
 * Copies this app process's logcat lines into private files and keeps the previous run's pid in
 * SharedPreferences, so that the previous run's log can be saved on the next launch. Every method
 * reaches files and preferences through UnityPlayer.currentActivity. init saves the previous pid's
 * lines into lastcrashlog.txt. logLoop and dumpCrashLog write the current pid's lines into
 * crashlog.txt. readLastLog loads crashlog.txt into the in-memory text and error flag that the
 * getters return. handleCrashLog stores a crash text it is given in preferences and in
 * crashreport.log.
 */
package com.dallalia.project.crashreport;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CrashReportModel
{


	protected static String TAG = "CrashReportModel";


	protected static CrashReportModel _instance = null;


	/**
	 * Lazily creates the single shared instance on the first call.
	 */
	public static CrashReportModel instance()
	{
		if( _instance == null )
			_instance = new CrashReportModel();
		return _instance;
	}


	protected static String PREF_NAME = "CrashReportModel";


	protected static String KEY_LAST_LOG = "lastLog";
	protected static String KEY_LAST_PID = "lastPid";
	protected static String LAST_LOG_FILE_NAME = "lastcrashlog.txt";
	protected static String CRASH_LOG_FILE_NAME = "crashlog.txt";


	/**
	 * A value of -1 means no pid is known yet. The field is compared with the current pid, so that
	 * the previous run's log is saved only once per process.
	 */
	protected int _lastPid = -1;
	protected String _lastLog = "";
	protected boolean _lastErrorFlag = false;


	/**
	 * Runs logcat without -d, so the read loop keeps going for as long as the logcat process keeps
	 * producing output, and it blocks the calling thread meanwhile. Each line is flushed right
	 * away, so crashlog.txt holds everything up to the moment the process dies.
	 */
	public void logLoop()
	{
		try {

			Activity act = UnityPlayer.currentActivity;
			int pid = android.os.Process.myPid();
			// MODE_PRIVATE truncates any existing crashlog.txt.
			FileOutputStream fs = act.openFileOutput( CRASH_LOG_FILE_NAME, Context.MODE_PRIVATE );
			Process p = null;
			try {

				String command = "logcat | grep " + pid;
	
				Log.d( TAG, "command=" + command );

				// The command goes through "sh -c" because the pipe to grep is shell syntax, and a
				// plain exec would not interpret it.
				p = Runtime.getRuntime().exec( new String[] { "sh", "-c", command } );
				InputStream pin = p.getInputStream();
				BufferedReader reader = new BufferedReader( new InputStreamReader( pin ) );

				String line = null;
				while( true ) {

					line = reader.readLine();
					if( line == null )
						break;

					line += "\n";

					fs.write( line.getBytes() );
					fs.flush();

				}

			} finally {

				// Closes the file and kills the logcat process even when reading or writing
				// throws.
				fs.close();
				if( p != null )
					p.destroy();

			}

		} catch( IOException e ) {

			e.printStackTrace();

		} catch ( Exception e ) {

			e.printStackTrace();

		}
	}

	/**
	 * Deletes any old lastcrashlog.txt and then renames crashlog.txt to take its place. If
	 * crashlog.txt is absent, no last log remains afterwards.
	 */
	public void moveLastLog()
	{
		try {

			Activity act = UnityPlayer.currentActivity;
			act.deleteFile( LAST_LOG_FILE_NAME );

			String path = act.getFilesDir() + "/" + CRASH_LOG_FILE_NAME;

			String toPath = act.getFilesDir() + "/" + LAST_LOG_FILE_NAME;

			File f = new File( path );

			File toF = new File( toPath );
			if( f.exists() )
				f.renameTo( toF );

		} catch( Exception e ) {

			e.printStackTrace();

		}
	}
	

	public void init()
	{
		dumpCrashLogWithLastPid();
	}


	public void dumpCrashLogWithLastPid()
	{


		// Example: the field starts at -1 and the current pid is 5000, so the block runs. The
		// stored pid is 4800, so lines containing 4800 are saved, and then 5000 is stored. A
		// second call sees 5000 == 5000 and does nothing.
		if( _lastPid != android.os.Process.myPid() )
		{

			Activity act = UnityPlayer.currentActivity;

			SharedPreferences pref = act.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE );
			_lastPid = pref.getInt( KEY_LAST_PID, -1 );

			// -1 means no pid was stored before, as on first launch, so nothing is dumped.
			if( _lastPid != -1 )
				dumpCrashLog( _lastPid, LAST_LOG_FILE_NAME );

			_lastPid = android.os.Process.myPid();

			SharedPreferences.Editor prefEditor = pref.edit();
			prefEditor.putInt( KEY_LAST_PID, _lastPid );
			// commit writes synchronously, so the new pid is on disk before a later crash can
			// happen.
			prefEditor.commit();

		}
	}


	/**
	 * Uses "logcat -d", which prints the current buffer and exits, so the loop ends. Lines are
	 * filtered in Java, and each line that contains the pid text is written to the private file
	 * and also to debuglog.txt.
	 */
	public void dumpCrashLog( int pid, String fileName )
	{
		try {

			String pidStr = "" + pid;

			Activity act = UnityPlayer.currentActivity;

			act.deleteFile( fileName );
			FileOutputStream fs = act.openFileOutput( fileName, Context.MODE_PRIVATE );


			FileOutputStream debugFS = null;

			// getExternalFilesDir returns null when external storage is unavailable. In that case
			// only the private file is written.
			File exFilesDir = act.getExternalFilesDir( null );
			if( exFilesDir != null )
			{

				if( !exFilesDir.exists() )
					exFilesDir.mkdirs();

				File debugFile = new File( exFilesDir.getAbsolutePath() + "/debuglog.txt" );

				debugFS = new FileOutputStream( debugFile );

			}

			String command = "logcat -d";

			Process p = Runtime.getRuntime().exec( command );
			InputStream pin = p.getInputStream();
			BufferedReader reader = new BufferedReader( new InputStreamReader( pin ) );

			String line = null;
			while( true ) {

				line = reader.readLine();
				if( line == null )
					break;

				// This is a substring test, so for pid 4321 any line containing "4321" anywhere
				// passes.
				if( !line.contains( pidStr ) )
					continue;

				line += "\n";

				byte[] bytes = line.getBytes();

				fs.write( bytes );
				fs.flush();

				if( debugFS != null )
				{
					debugFS.write( bytes );
					debugFS.flush();
				}

			}

			fs.close();

			if( debugFS != null )
				debugFS.close();

			p.destroy();


		} catch( IOException e ) {

			e.printStackTrace();

		} catch ( Exception e ) {

			e.printStackTrace();

		}
	}


	/**
	 * Works like logLoop, except that -d makes it return once the buffered lines are written. It
	 * overwrites crashlog.txt.
	 */
	public void dumpCrashLog()
	{
		try {

			Activity act = UnityPlayer.currentActivity;

			int pid = android.os.Process.myPid();
			FileOutputStream fs = act.openFileOutput( CRASH_LOG_FILE_NAME, Context.MODE_PRIVATE );
			Process p = null;
			try {

				String command = "logcat -d | grep " + pid;

				p = Runtime.getRuntime().exec( new String[] { "sh", "-c", command } );
				InputStream pin = p.getInputStream();
				BufferedReader reader = new BufferedReader( new InputStreamReader( pin ) );

				String line = null;
				while( true ) {

					line = reader.readLine();
					if( line == null )
						break;

					line += "\n";

					fs.write( line.getBytes() );
					fs.flush();

				}

			} finally {

				fs.close();
				if( p != null )
					p.destroy();

			}

		} catch( IOException e ) {

			e.printStackTrace();

		} catch ( Exception e ) {

			e.printStackTrace();

		}
	}

	/**
	 * Logs the text, then saves it under KEY_LAST_LOG with a synchronous commit and overwrites
	 * crashreport.log with it.
	 */
	public void handleCrashLog( String log ) 
	{

		Log.e( TAG, log );

		Activity act = UnityPlayer.currentActivity;
		if( act == null )
		{
			//如果Unity已经销毁，则不会有引用，此时直接忽略
			Log.e( TAG, "UnityPlayer.currentActivity is null, will not save crash log into preferences and files!!!" );
			return;
		}

		//保存在prefs中
		SharedPreferences pref = act.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE );
		SharedPreferences.Editor prefEditor = pref.edit();

		prefEditor.putString( KEY_LAST_LOG, log );
		prefEditor.commit();

		//保存在文件中
		try 
		{
			FileOutputStream fos = act.openFileOutput( "crashreport.log", Context.MODE_PRIVATE );
			fos.write( log.getBytes() );
			fos.flush();
			fos.close();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}

	}

	/**
	 * Returns the path where the previous run's log is saved by init or by moveLastLog. The file
	 * may not exist.
	 */
	public String getLastLogFilePath()
	{

		Activity act = UnityPlayer.currentActivity;

		File f = act.getFileStreamPath( LAST_LOG_FILE_NAME );

		return f.getAbsolutePath();
	}

	/**
	 * Appends every line of crashlog.txt to _lastLog, so repeated calls add up until clearLastLog.
	 * A missing file leaves the state unchanged. An empty line makes charAt throw, and the generic
	 * catch then keeps only the lines read so far.
	 */
	public void readLastLog()
	{

		try {

			Activity act = UnityPlayer.currentActivity;

			String path = act.getFilesDir() + "/" + CRASH_LOG_FILE_NAME;

			File f = new File( path );

			boolean exists = f.exists();
			if( exists )
			{

				FileInputStream fin = act.openFileInput( CRASH_LOG_FILE_NAME );

				BufferedReader reader = new BufferedReader( new InputStreamReader( fin ) );

				String line = null;
				while( true )
				{
					line = reader.readLine();
					if( line == null )
						break;
	
					// Only a line's first character is checked. 'E' or 'F' sets the flag, for
					// example for a line such as "E/Tag: boom". clearLastLog does not reset the
					// flag.
					char logType = line.charAt( 0 );

					if( logType == 'E' || logType == 'F' )
						_lastErrorFlag = true;

					_lastLog += ( line + "\n" );
				}

				reader.close();

			}

		} catch( FileNotFoundException e ) {

			e.printStackTrace();

		} catch( IOException e ) {

			e.printStackTrace();

		} catch ( Exception e ) {

			e.printStackTrace();

		}
	}

	public String getLastLog()
	{
		return _lastLog;
	}

	public boolean getLastErrorFlag()
	{
		return _lastErrorFlag;
	}

	public void clearLastLog()
	{
		_lastLog = "";
	}

}
