/*
 * Hosts a non-cancelable consent dialog with a privacy checkbox and a service checkbox. The
 * confirm button is enabled only while both are ticked. Confirm stores agreement as true in
 * ActivateManager and cancel stores false; both then finish. Each text link opens
 * PrivacyClauseActivity, and agreeing there comes back through the ActivateNotifier observer to
 * tick the matching box. The order in onCreate matters: the dialog must be shown before findViews
 * reads its content view, and the views must exist before bindListeners attaches to them.
 */
package com.baidu.iov.dueros.activate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.iov.dueros.activate.core.ActivateManager;

public class PrivacyClauseDialog extends AppCompatActivity implements ActivateObserver {
    private Button sureButton;
    private Button cancelButton;
    private TextView privacyText;
    private TextView serviceText;
    private LayoutDialog dialog;
    private boolean privacyChecked;
    private boolean serviceChecked;
    private CheckBox privacyCheckBox;
    private CheckBox serviceCheckBox;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_clause_dialog);

        // The activity is registered as an observer here and removed in onDestroy; while
        // registered it receives the agree events sent from PrivacyClauseActivity.
        ActivateNotifier.addObserver(this);
        showDialog();
        findViews();
        bindListeners();
    }

    /**
     * 绑定相关事件监听器
     */
    private void bindListeners() {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivateManager.getInstance().setPrivacyClauseAgreed(true);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivateManager.getInstance().setPrivacyClauseAgreed(false);
                finish();
            }
        });

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivacyClauseDialog.this, PrivacyClauseActivity.class);
                intent.putExtra("event", "privacy_clause");
                // The result does not come back through an activity result; it arrives through the
                // onChanged observer callback.
                startActivityForResult(intent, 200);
            }
        });

        serviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivacyClauseDialog.this, PrivacyClauseActivity.class);
                intent.putExtra("event", "terms_of_service");
                startActivityForResult(intent, 200);
            }
        });

        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                privacyChecked = isChecked;
                // Unticking either box always disables confirm, while ticking one enables it only
                // if the other is already ticked. For example, with privacy ticked and service
                // not, the button stays off; ticking service then turns it on.
                if (!isChecked) {
                    sureButton.setEnabled(false);
                    sureButton.setTextColor(getResources().getColor(R.color.disagree_click));
                    sureButton.setBackground(getResources().getDrawable(R.drawable.btn_disagree_protocal));
                } else if (isChecked && serviceCheckBox.isChecked()) {
                    sureButton.setEnabled(true);
                    sureButton.setTextColor(getResources().getColor(R.color.text_color));
                    sureButton.setBackground(getResources().getDrawable(R.drawable.btn_agrree_protocal));
                }
            }
        });
        serviceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                serviceChecked = isChecked;
                if (!isChecked) {
                    sureButton.setEnabled(false);
                    sureButton.setTextColor(getResources().getColor(R.color.disagree_click));
                    sureButton.setBackground(getResources().getDrawable(R.drawable.btn_disagree_protocal));
                } else if (isChecked && privacyCheckBox.isChecked()) {
                    sureButton.setEnabled(true);
                    sureButton.setTextColor(getResources().getColor(R.color.text_color));
                    sureButton.setBackground(getResources().getDrawable(R.drawable.btn_agrree_protocal));
                }
            }
        });
    }

    /**
     * 显示隐私条款弹框
     */
    private void showDialog() {
        dialog = new LayoutDialog(this, R.layout.dialog_privacy_clause);
        // Neither the back key nor a touch outside closes the dialog, so the user must choose
        // confirm or cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void findViews() {
        View contentView = dialog.getContentView();
        serviceCheckBox = contentView.findViewById(R.id.check_box_service);
        privacyCheckBox = contentView.findViewById(R.id.check_box_privacy);
        serviceText = contentView.findViewById(R.id.tv_service);
        privacyText = contentView.findViewById(R.id.tv_privacy);
        sureButton = contentView.findViewById(R.id.btn_sure);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
    }

    @Override
    public void onChanged(String event) {
        if ("privacy_clause".equals(event)) {
            // setChecked fires the checkbox listener when the state changes, so the confirm button
            // updates just as it would after a manual tick; an already-ticked box triggers
            // nothing.
            privacyCheckBox.setChecked(true);
        } else if ("terms_of_service".equals(event)) {
            serviceCheckBox.setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so its window doesn't outlive the activity.
        dialog.dismiss();
        ActivateNotifier.removeObserver(this);
    }
}
