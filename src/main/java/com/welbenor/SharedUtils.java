/*
 * Persists the step counter's state in one private SharedPreferences file: a baseline counter
 * value, today's step count, the date those belong to, and an optional date-to-count map stored as
 * JSON. The singleton holds no data itself, so every getter reads the file again and every setter
 * writes through an editor with apply. apply updates the in-memory preferences at once and writes
 * to disk in the background. Missing numeric keys read as 0.
 */
package com.welbenor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class SharedUtils {
    /**
     * Created lazily on the first getInstance call and never replaced afterwards.
     */
    private static SharedUtils instance;
    private static final String PREFS_NAME = "stepcounter_prefs";

    public static SharedUtils getInstance() {
        if (instance == null) {
            instance = new SharedUtils();
        }
        return instance;
    }

    public void saveTotalStep(Context context, Integer totalStep) {
        Log.v("StepService", "saveTotalStep");
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // StepService treats this value as the counter reading that today's count is measured
        // from.
        editor.putInt("totalStep", totalStep);
        editor.apply();
    }

    public void saveDailyStep(Context context, Integer dailyStep) {
        Log.v("saveDailyStep", "saveDailyStep");
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("dailyStep", dailyStep);
        editor.apply();
    }

    public Integer getTotalStep(Context context) {
        Log.v("StepService", "getTotalStep");
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt("totalStep", 0);
    }

    public Integer getDailyStep(Context context) {
        Log.v("dailyStep","dailyStep");
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt("dailyStep", 0);
    }


    public void saveCurrentDate (Context context, String date){
        Log.v("StepService", "saveCurrentDate");
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TodayDate", date);
        editor.apply();
    }

    public String getCurrentDate(Context context){
        Log.v("StepService", "getCurrentDate");
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns an empty string until a date has been saved, and StepService.clearStepCount
        // checks for that case.
        return prefs.getString("TodayDate","");
    }

    public void saveStepWithDate(Context context, Map<String,Integer> map){
        Log.v("StepService", "saveStepWithDate");
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // JSONObject turns the map into a single object whose keys are the map's strings and whose
        // values are the counts.
        String jsonString = new JSONObject(map).toString();
        editor.putString("DATE_AND_COUNT", jsonString);
        editor.apply();
    }

    public Map<String,Integer> getStepWithDate(Context context){
        Log.v("StepService", "getStepWithDate");
        Map<String, Integer> map = new HashMap<String, Integer>();

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        try {
            Log.v("StepService", "getStepWithDate1");
            // When nothing has been stored, this falls back to an empty JSON object, which yields
            // an empty map.
            String stepJson = prefs.getString("DATE_AND_COUNT", new JSONObject().toString());
            JSONObject jsonObject = new JSONObject(stepJson);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                Log.v("StepService", "getStepWithDate2");
                String key = keys.next();
                map.put(key, jsonObject.getInt(key));
            }
        }catch (Exception e){
            // On malformed JSON or a non-integer value, the entries read before the failure are
            // still returned, and the error is only logged.
            Log.v("StepService", "getStepWithDate3");
            e.printStackTrace();
        }
        return map;
    }



}
