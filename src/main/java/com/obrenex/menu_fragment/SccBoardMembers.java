/*
 * Loads the board member list once, when the fragment's view is created, and shows it in a list.
 * onCreateView reads the session token and user id from shared preferences, creates an empty
 * arrayList and calls initailze. initailze finds the views and either calls GET_SSC_BOARD or, when
 * offline, shows the empty view with a toast. The response handler appends each member to
 * arrayList and then shows either the list through a new Scc_Board_Adapter or the empty view.
 */
package com.obrenex.menu_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.Setter_Getter.scc_chapter;
import com.obrenex.adapter.Scc_Board_Adapter;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SccBoardMembers extends BaseFragment
{
    String TAG = "SccBoardMembers Fragment";

    //linearlayout
    LinearLayout vendor_linear, ln_empty_vendor;
    // recyclerview
    RecyclerView recycler_scc_board;
    // String
    String ImagePath = "";
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";
    // Shared Preferences
    Shaved_shared_preferences shaved_shared_preferences;
    // ArrayList
    ArrayList<scc_chapter> arrayList;
    // Adapter
    Scc_Board_Adapter scc_board_adapter;

    /**
     * Stores the given text in the arguments bundle under the key text before returning the new
     * fragment.
     */
    public static SccBoardMembers newInstance(String text)
    {
        SccBoardMembers f = new SccBoardMembers();
        Bundle b = new Bundle();
        b.putString("text", text);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_ssc_board, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        // A fresh list per view creation means each view starts with no members before the request
        // returns.
        arrayList = new ArrayList<>();
        arrayList.clear();
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        // Runs after the preferences are read because the request built inside sends those values.
        initailze(v);
        return v;
    }

    private void initailze(View v)
    {
        // Finding view Here
        recycler_scc_board = (RecyclerView) v.findViewById(R.id.recycler_scc_board);
        vendor_linear = (LinearLayout) v.findViewById(R.id.vendor_linear);
        ln_empty_vendor = (LinearLayout) v.findViewById(R.id.ln_empty_vendor);
        // Api calling Here
        if (AppController.getInstance().isOnline())
        {
            GET_SSC_BOARD();
        }
        else
        {
            no_members();
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void no_members()
    {
        // Called from initailze only when offline, right after arrayList was created, so at that
        // point it takes the empty-view branch.
        if (arrayList.size() > 0)
        {
            ln_empty_vendor.setVisibility(View.GONE);
            vendor_linear.setVisibility(View.VISIBLE);
            recycler_scc_board.setLayoutManager(new LinearLayoutManager(getActivity()));
            scc_board_adapter = new Scc_Board_Adapter(arrayList, getActivity());
            recycler_scc_board.setAdapter(scc_board_adapter);
        }
        else
        {
            vendor_linear.setVisibility(View.GONE);
            ln_empty_vendor.setVisibility(View.VISIBLE);
        }
    }

    private void GET_SSC_BOARD()
    {
        // Every path through both listeners ends by calling stopProgressDialog.
        baseActivity.startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.example/apis/1/user/getboardmembers", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // Both stay empty when the keys are absent, which matches neither the success test
                // nor the session test below.
                String ReturnCode = "", ReturnMessage = "";
                try
                {
                    final JSONObject res_Members = new JSONObject(response);
                    // Return Code is here
                    if (res_Members.has("ReturnCode"))
                    {
                        ReturnCode = res_Members.getString("ReturnCode");
                    }
                    // Return Messgae is here
                    if (res_Members.has("ReturnMessage"))
                    {
                        ReturnMessage = res_Members.getString("ReturnMessage");
                    }
                    Log.e("res_Vendors", "" + res_Members);
                    // Success is decided by the message alone, and only by lowercase success;
                    // ReturnCode is consulted only for session expiry.
                    if (ReturnMessage.contains("success"))
                    {
                        if (res_Members.has("Members"))
                        {
                            JSONArray jsonArray = res_Members.getJSONArray("Members");
                            if (jsonArray != null)
                            {
                                Log.e("SccBoardMembers_respo", "---" + jsonArray.length());
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    Log.e("SccBoardMembers_object", "--" + object);
                                    scc_chapter data = new scc_chapter();

                                    // Each field defaults to empty text when its key is absent, so
                                    // a member with missing keys is still listed instead of
                                    // aborting the loop.
                                    String MemberId = "",
                                            MemberName = "", Title = "", ImagePath = "";
                                    if (object.has("MemberId"))
                                    {
                                        MemberId = object.getString("MemberId");
                                    }
                                    if (object.has("MemberName"))
                                    {
                                        MemberName = object.getString("MemberName");
                                    }
                                    if (object.has("Title"))
                                    {
                                        Title = object.getString("Title");
                                    }
                                    if (object.has("ImagePath"))
                                    {
                                        ImagePath = object.getString("ImagePath");
                                    }
                                    data.setId(MemberId);
                                    data.setName(MemberName);
                                    data.setTitle(Title);
                                    data.setImagePath(ImagePath);
                                    // Items are appended; the list is emptied only when it is
                                    // created in onCreateView.
                                    arrayList.add(data);
                                }
                            }
                            baseActivity.stopProgressDialog();
                        }
                    }
                    else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains
                            ("Authentication failed"))
                    {
                        // After a one-second delay the user is told the session expired and is
                        // logged out.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(baseActivity, "Session Expired",
                                        Toast.LENGTH_LONG).show();
                                baseActivity.logout_app();
                            }
                        }, 1000);
                    }
                    Log.e("SccBoardMembers_sizee", "---" + arrayList.size());
                    // Runs for every parsed response, including failure and session-expiry codes,
                    // so those show the empty view while arrayList is empty.
                    if (arrayList.size() > 0)
                    {
                        baseActivity.stopProgressDialog();
                        ln_empty_vendor.setVisibility(View.GONE);
                        vendor_linear.setVisibility(View.VISIBLE);
                        recycler_scc_board.setVisibility(View.VISIBLE);
                        // A new layout manager and adapter are attached each time a non-empty list
                        // is shown.
                        recycler_scc_board.setLayoutManager(new LinearLayoutManager
                                (getActivity()));
                        scc_board_adapter = new Scc_Board_Adapter(arrayList, getActivity());
                        recycler_scc_board.setAdapter(scc_board_adapter);
                    }
                    else
                    {
                        baseActivity.stopProgressDialog();
                        vendor_linear.setVisibility(View.GONE);
                        recycler_scc_board.setVisibility(View.GONE);
                        ln_empty_vendor.setVisibility(View.VISIBLE);
                    }
                    baseActivity.stopProgressDialog();
                }
                catch (JSONException e)
                {
                    // A body that is not JSON, or a value of the wrong type, skips the view
                    // updates above; the dialog is still stopped below.
                    e.printStackTrace();
                }
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                baseActivity.stopProgressDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                // the POST parameters:
                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                return params;
            }
        };
        // Uses Volley's default timeout, retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
