/*
 * Bottom-sheet form for an invoice title: the user picks a personal (type 1) or company (type 2)
 * header and, for a company, fills in a title and a number. build() creates the dialog and wires
 * every view, so it must run before show(). setListener() must be called before confirm is tapped.
 * The field type is shared by the two toggle texts, the text watcher and the confirm button. The
 * toggles set it, the watcher reads it to decide whether to gate confirm, and confirm passes it on
 * together with both field texts.
 */
package com.oblefen.meng.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblefen.meng.R;

/**
 * 发票抬头Dialog
 *
 */

public class ZgxReceiptDialog {
    private Context context;
    private Dialog dialog;
    private Display display;

    private TextView personText, companyText;
    private EditText titleEdit, numberEdit;
    private Button cancelButton, confirmButton;

    private LinearLayout taxLayout;
    private RelativeLayout deleteLayout;
    private ImageView deleteIcon;


    /**
     * 1 个人   2 公司
     */
    private int type = 1;

    public ZgxReceiptDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public void show() {
        dialog.show();
    }

    public ZgxReceiptDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zgx_receipt, null);
        view.setMinimumWidth(display.getWidth());

        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        confirmButton = (Button) view.findViewById(R.id.btn_receipt);
        personText = (TextView) view.findViewById(R.id.tv_person);
        companyText = (TextView) view.findViewById(R.id.tv_company);
        taxLayout = (LinearLayout) view.findViewById(R.id.lin_tax);
        deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
        deleteLayout = (RelativeLayout) view.findViewById(R.id.rel_delete);
        titleEdit = (EditText) view.findViewById(R.id.et_title);
        numberEdit = (EditText) view.findViewById(R.id.et_number);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        personText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Person mode highlights this toggle, greys the other, hides the tax fields and
                // enables confirm whatever the fields hold.
                personText.setTextColor(context.getResources().getColor(R.color.colorFourth));
                personText.setBackgroundResource(R.drawable.shape_radius_11_yellow);
                companyText.setTextColor(context.getResources().getColor(R.color.colorSecond));
                companyText.setBackgroundResource(R.drawable.shape_radius_11_gray);
                taxLayout.setVisibility(View.GONE);
                type = 1;
                confirmButton.setEnabled(true);
                confirmButton.setBackgroundResource(R.drawable.selector_fifth_bgfirst_shape_radius_5);
            }
        });

        companyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personText.setTextColor(context.getResources().getColor(R.color.colorSecond));
                personText.setBackgroundResource(R.drawable.shape_radius_11_gray);
                companyText.setTextColor(context.getResources().getColor(R.color.colorFourth));
                companyText.setBackgroundResource(R.drawable.shape_radius_11_yellow);
                taxLayout.setVisibility(View.VISIBLE);
                type = 2;
                // Company mode only disables confirm when a field is empty. If both are filled,
                // confirm keeps the state it already had, which after a person click is enabled.
                if (titleEdit.getText().toString().equals("") || numberEdit.getText().toString().equals("")) {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.drawable.shape_corner_radius_5_color_disabled);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads both fields at the time of the tap. In person mode the hidden fields still
                // send anything typed earlier.
                listener.onClick(type, titleEdit.getText().toString(), numberEdit.getText().toString());
                dialog.dismiss();
            }
        });
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the rel_delete block; nothing in this class shows it again.
                deleteLayout.setVisibility(View.GONE);
            }
        });

        // One watcher is shared by both fields, so an edit to either one re-checks both.
        titleEdit.addTextChangedListener(inputWatcher);
        numberEdit.addTextChangedListener(inputWatcher);

        return this;
    }

    /**
     * Only onTextChanged does any work: after each edit it decides whether confirm is enabled.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The gate applies only in company mode; edits in person mode leave confirm alone.
            // Example: title "A" with an empty number leaves confirm disabled, and typing "1" into
            // number enables it.
            if (type == 2) {
                if (titleEdit.getText().toString().equals("") || numberEdit.getText().toString().equals("")) {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.drawable.shape_corner_radius_5_color_disabled);
                } else {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.selector_fifth_bgfirst_shape_radius_5);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public interface OnClickListener {
        /**
         * type is 1 or 2, copied from the type field. title and number are the raw field texts and
         * may be empty in person mode.
         */
        void onClick(int type, String title, String number);
    }

    OnClickListener listener;

    public ZgxReceiptDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }
}
