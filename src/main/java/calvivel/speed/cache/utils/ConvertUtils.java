/*
 * Converts lists of StatisticApp to and from a JSON array string, one object per entry, using the
 * keys id_user, packageName, phone, id_statistic, score and email. Both methods use the same key
 * names, so text from the first can be read by the second. The reader also accepts an optional
 * session key that the writer does not emit, so session comes back null after a round trip.
 */
package calvivel.speed.cache.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calvivel.speed.cache.model.StatisticApp;

public class ConvertUtils {
    public static String convertListStatisticAppToString(List<StatisticApp> arrStatisticApps) {
        JSONArray arrayJson = new JSONArray();
        for (StatisticApp statisticApps : arrStatisticApps) {
            JSONObject jsobObject = new JSONObject();
            // A JSONException while filling one object is only logged. The partly filled object is
            // still added, so the array has exactly one element per input entry.
            try {
                jsobObject.put("id_user", statisticApps.getIdUser());
                jsobObject.put("packageName", statisticApps.getPackageName());
                jsobObject.put("phone", statisticApps.getPhone());
                jsobObject.put("id_statistic", statisticApps.getIdStatistic());
                jsobObject.put("score", statisticApps.getScore());
                jsobObject.put("email", statisticApps.getEmail());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            arrayJson.put(jsobObject);

        }
        return arrayJson.toString();
    }

    /**
     * Null input gives an empty list. Malformed JSON, a missing required key, or a score or
     * id_statistic that cannot be read as a number discards everything parsed so far and returns
     * null.
     */
    public List<StatisticApp> convertStringToStatisticApp(String arrStringStatisticApps) {
        List<StatisticApp> lisStatisticApps = new ArrayList<>();
        if (arrStringStatisticApps != null) {
            try {
                JSONArray jsonArray = new JSONArray(arrStringStatisticApps);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    StatisticApp temp = new StatisticApp();
                    temp.setEmail(jsonObject.getString("email"));
                    temp.setIdUser(jsonObject.getString("id_user"));
                    temp.setPhone(jsonObject.getString("phone"));
                    temp.setScore(jsonObject.getInt("score"));
                    temp.setPackageName(jsonObject.getString("packageName"));
                    temp.setSession(jsonObject.optString("session", null));
                    temp.setIdStatistic(jsonObject.getInt("id_statistic"));
                    lisStatisticApps.add(temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        return lisStatisticApps;
    }
}
