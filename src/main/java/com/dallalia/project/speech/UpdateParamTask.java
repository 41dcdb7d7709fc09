/*
 * Runnable that holds a SpeechModel and a JSON object and, when run, passes the object to that
 * model's updateParamInternal, so the update can go to any executor or handler that takes a
 * Runnable.
 */
package com.dallalia.project.speech;

import org.json.JSONObject;

class UpdateParamTask implements Runnable {
    UpdateParamTask(SpeechModel speechModel, JSONObject jobj) {
        this.speechModel = speechModel;
        this.jobj = jobj;
    }

    @Override
    public void run() {
        speechModel.updateParamInternal(jobj);
    }

    final SpeechModel speechModel;
    final JSONObject jobj;
}
