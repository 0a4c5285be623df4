// Stand-in for the Fast Android Networking library (com.androidnetworking), written for this project,
// with only the members the app calls. Java, so Kotlin sees platform types and callers may override
// with either JSONObject / ANError or JSONObject? / ANError?.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;
import org.json.JSONObject;

public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
