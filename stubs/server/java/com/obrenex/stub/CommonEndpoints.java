package com.obrenex.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the API server stand-in (see ApiServer): getcommondata, the lists every form's country,
 * state and ISD code pickers show, and the donation link (read by SplashScreen, SignUp,
 * Add_Payment_Method, MyProfile, GetInvolved and Contactus).
 */
public final class CommonEndpoints implements Endpoints {

    @Override
    public void register(ApiServer server) {
        server.register("getcommondata", this::commonData);
    }

    /**
     * Countries[] {CountryName, ISDCode, CountryId, States[] {StateName, StateId}} from the stored
     * countries and states, in stored order, and donationURL from the settings. Contactus also
     * looks for a "success" key before it reads the countries.
     */
    private Map<String, ?> commonData(ApiServer.Call call) {
        List<Map<String, Object>> countries = new ArrayList<>();
        List<Map<String, String>> states = Store.rows("states");
        for (Map<String, String> country : Store.rows("countries")) {
            List<Map<String, String>> itsStates = new ArrayList<>();
            for (Map<String, String> state : states) {
                if (country.get("CountryId").equals(state.get("CountryId"))) {
                    Map<String, String> s = new LinkedHashMap<>();
                    s.put("StateName", state.get("StateName"));
                    s.put("StateId", state.get("StateId"));
                    itsStates.add(s);
                }
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("CountryName", country.get("CountryName"));
            c.put("ISDCode", country.get("ISDCode"));
            c.put("CountryId", country.get("CountryId"));
            c.put("States", itsStates);
            countries.add(c);
        }
        Map<String, Object> answer = ApiServer.reply("1", "Success");
        answer.put("success", true);
        answer.put("donationURL", Store.settings().getOrDefault("donationURL", ""));
        answer.put("Countries", countries);
        return answer;
    }
}
