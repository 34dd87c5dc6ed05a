/*
 * Collects a business referral from five text fields and posts it to Const.URL_Refervendor with
 * SEND_FORM. The submit button calls REFER_VENDOR, which trims every field and checks them. Only
 * then does it call SEND_REFER_VENDOR, which sends the values stored in the uppercase fields. The
 * progress dialog opened before sending is closed from the Runnable given to SEND_FORM.
 */
package com.obrenex.menu_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.adapter.AdapterRequest;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Const;

import java.util.HashMap;
import java.util.Map;


/**
 * "Refer A Business": sends a business's name and contact details to refervendor. The name is
 * required, and an email, when given, must look like one.
 */
public class ReferVendor extends BaseFragment {

    EditText business_name, contact_person, business_phone, business_email, comment;
    Button btn_submit;
    String BUSINESS_NAME = "", CONTACT_PERSON = "", PHONE = "", EMAIL = "", COMMENT = "";
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_refer_vendor, container, false);

        business_name = (EditText) view.findViewById(R.id.business_name);
        contact_person = (EditText) view.findViewById(R.id.contact_person);
        business_phone = (EditText) view.findViewById(R.id.business_phone);
        business_email = (EditText) view.findViewById(R.id.business_email);
        comment = (EditText) view.findViewById(R.id.comment);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        // Routes the tap to this fragment's onClick, which overrides BaseFragment's empty one.
        btn_submit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                REFER_VENDOR();
                break;
        }
    }

    private void REFER_VENDOR() {
        BUSINESS_NAME = business_name.getText().toString().trim();
        CONTACT_PERSON = contact_person.getText().toString().trim();
        PHONE = business_phone.getText().toString().trim();
        EMAIL = business_email.getText().toString().trim();
        COMMENT = comment.getText().toString().trim();

        // Fields are trimmed first, so a name of only spaces counts as missing. The name is
        // checked before the email, so only the first problem is marked.
        if (BUSINESS_NAME.equalsIgnoreCase("")) {
            business_name.setError("Please enter business name");
        } else if (!EMAIL.equalsIgnoreCase("") && !EMAIL.matches(emailPattern)) {
            business_email.setError(getString(R.string.invalid_email));
        } else if (AppController.getInstance().isOnline()) {
            SEND_REFER_VENDOR();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void SEND_REFER_VENDOR() {
        baseActivity.startProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        // The values come from the REFER_VENDOR call that runs just before this.
        params.put("BusinessName", "" + BUSINESS_NAME);
        params.put("ContactPerson", "" + CONTACT_PERSON);
        params.put("BusinessPhone", "" + PHONE);
        params.put("BusinessEmail", "" + EMAIL);
        params.put("Comment", "" + COMMENT);
        AdapterRequest.SEND_FORM(baseActivity, Const.URL_Refervendor, params, new Runnable() {
            @Override
            public void run() {
                baseActivity.stopProgressDialog();
            }
        });
    }
}
