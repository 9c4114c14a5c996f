/*
 * onCreate reads the question id and wires the send and cancel buttons. sendReport checks the
 * text, builds a field map and writes it to Firestore. The progress dialog is shown during the
 * write and hidden in both callbacks. Only success closes the screen, so after a failure the typed
 * text stays for another try.
 */
package com.braviria.techiapplib;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.braviria.techiapplib.util.DateUtil;
import com.braviria.techiapplib.util.PrefManager;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a problem in the question "QueId": what the user wrote is saved to the Firestore
 * "question_reports" collection with the question id, the user's mobile and the date.
 */
public class PopupReportActivity extends BaseActivity {

    private EditText reportInput;
    private String questionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_popup_report);
        // This is null when the extra is missing, and it is stored as it is in the queId field.
        questionId = getIntent().getStringExtra("QueId");
        reportInput = findViewById(ViewIds.etReport);
        Button sendButton = findViewById(ViewIds.btnSendReport);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });
        findViewById(ViewIds.btnCancelReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void sendReport() {
        String report = reportInput.getText().toString();
        // Whitespace-only input counts as empty. For example, "   " is rejected and nothing is
        // sent.
        if (report.trim().isEmpty()) {
            Toast.makeText(this, StringRes.msg_report_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("queId", questionId);
        // Leading and trailing spaces are dropped from the stored report text.
        data.put("report", report.trim());
        // The mobile is read from preferences at send time, not when the screen opened.
        data.put("userMobile", new PrefManager(getApplicationContext()).getUserMobile());
        data.put("addedDate", DateUtil.formatNow("dd-MM-yyyy hh:mm:ss"));
        showProgress();
        // add() lets Firestore choose the document id, so sending the same text twice makes two
        // separate reports.
        FirebaseFirestore.getInstance().collection("question_reports").add(data)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        hideProgress();
                        Toast.makeText(PopupReportActivity.this, StringRes.msg_report_sent, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        hideProgress();
                        // The screen stays open on failure so the user can retry without retyping.
                        Toast.makeText(PopupReportActivity.this, "Fail" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
