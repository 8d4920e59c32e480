/*
 * Makes sure a client id exists. With none stored in Preference, it requests one through
 * HttpService.active(); otherwise it wraps the stored cid in an Active. On completion the id is
 * saved back to Preference and handed to HttpService.setClientId.
 */
package com.draronia.abwangpu.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.types.Active;

public class ActiveTask extends AsyncTask<Void, Void, Active> {

    @Override
    protected Active doInBackground(Void... params) {
        Active active = null;
        Preference pref = Preference.getInstance();
        if (TextUtils.isEmpty(pref.getCid())) {
            try {
                HttpService service = new HttpService();
                active = service.active();
            } catch (Exception e) {
                // A failed request leaves active null, so onPostExecute saves nothing and the
                // stored cid stays empty.
                e.printStackTrace();
            }
        } else {
            active = new Active();
            active.setCid(pref.getCid());
        }
        return active;
    }

    @Override
    protected void onPostExecute(Active result) {
        if (result != null) {
            Preference pref = Preference.getInstance();
            pref.setCid(result.getCid());
            HttpService.setClientId(result.getCid());
        }
    }
}
