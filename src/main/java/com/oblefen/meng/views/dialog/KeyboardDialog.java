/*
 * Provides a bottom-anchored keypad for typing a five-digit bike code into a row of boxes. build
 * binds the buttons, routing every digit, delete and rent button to this class's onClick, and then
 * creates the boxes, so bindViews must precede initBoxes. inputDigit fills boxes left to right and
 * deleteDigit clears them right to left, which keeps the filled boxes contiguous. Rent is enabled
 * when the fifth box fills and disabled when it empties; pressing it joins the box texts, passes
 * them to OnSearchListener, and dismisses the dialog.
 */
package com.oblefen.meng.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class KeyboardDialog implements View.OnClickListener {

    private Display display;
    private LinearLayout boxLayout ;
    /**
     * The five code boxes in left-to-right order, created by initBoxes; an empty text marks a free
     * box.
     */
    private List<TextView> codeBoxes;

    private Button cancelButton;
    private Button rentButton;

    private Button digitButton1;
    private Button digitButton2;
    private Button digitButton3;
    private Button digitButton4;
    private Button digitButton5;
    private Button digitButton6;
    private Button digitButton7;
    private Button digitButton8;
    private Button digitButton9;
    private Button digitButton0;
    private ImageButton deleteButton;

    private int boxSize=0;

    private Dialog dialog;
    private Context context;

    private OnSearchListener searchListener;

    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }

    public interface OnSearchListener {
        void onSearch(String bikeCode);
    }

    public KeyboardDialog(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();
        this.display = display;
    }


    /**
     * Scans from the right and clears only the last filled box; with all boxes empty, nothing
     * changes. Since only a filled fifth box enables rent, checking that box afterwards is enough
     * to disable rent after any delete.
     */
    public void deleteDigit(){
        for(int idx=codeBoxes.size()-1;idx>=0;idx--){
            if(!codeBoxes.get(idx).getText().equals("")) {
                codeBoxes.get(idx).setText("");
                codeBoxes.get(idx).setBackgroundResource(R.drawable.shape_corner_keyboard_gray);
                break;
            }
        }

        if(codeBoxes.get(codeBoxes.size()-1).getText().equals("")){
            rentButton.setBackgroundResource(R.color.bg_get_code);
            rentButton.setEnabled(false);
        }

    }

    public void initBoxes(){
        // Screen width less 50 dp and 70 dp, split five ways; at 1080 px, where dip2px gives 150
        // and 210 px, each box is 720 / 5 = 144 px square.
        boxSize =(display.getWidth()- DensityUtil.dip2px(context,10*5)-DensityUtil.dip2px(context,70))/5;
        codeBoxes=new ArrayList<>();
        for(int idx=0;idx<5;idx++) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            textView.setPadding(0, 0, 0, 0);
            textView.setWidth(boxSize);
            textView.setHeight(boxSize);
            textView.setTextColor(context.getResources().getColor(R.color.colorFirst));
            textView.setTextSize(30);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setBackgroundResource(R.drawable.shape_corner_keyboard_gray);
            // Only the first four boxes get a 10 dp right margin, so no gap trails the last box.
            if(idx!=4) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(boxSize, boxSize);
                params.setMargins(0, 0, DensityUtil.dip2px(context, 10), 0);
                textView.setLayoutParams(params);
            }
            codeBoxes.add(textView);
            boxLayout.addView(textView);
        }
        boxLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    }


    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // inputDigit enables rent once the fifth box fills, so the joined code then has five
            // digits; the listener is optional, and the dialog closes either way.
            case R.id.btn_rent:
                if (searchListener != null) {
                    searchListener.onSearch(joinCode(codeBoxes));
                }
                dialog.dismiss();
                break;
            // Each digit key maps to inputDigit with its own value; btn_d deletes the last digit.
            case R.id.btn_0:
                inputDigit(0);
                break;
            case R.id.btn_1:
                inputDigit(1);
                break;
            case R.id.btn_2:
                inputDigit(2);
                break;
            case R.id.btn_3:
                inputDigit(3);
                break;
            case R.id.btn_4:
                inputDigit(4);
                break;
            case R.id.btn_5:
                inputDigit(5);
                break;
            case R.id.btn_6:
                inputDigit(6);
                break;
            case R.id.btn_7:
                inputDigit(7);
                break;
            case R.id.btn_8:
                inputDigit(8);
                break;
            case R.id.btn_9:
                inputDigit(9);
                break;
            case R.id.btn_d:
                deleteDigit();
                break;
            default:
                break;
        }
    }

    public KeyboardDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_keyboard,
                null);
        view.setMinimumWidth(display.getWidth());
        bindViews(view);
        initBoxes();
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // Anchored at the bottom and stretched to the full window width, so the keypad sits below
        // the content like a soft keyboard.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        // Cancel dismisses without calling the search listener, and the typed digits stay in the
        // boxes.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Fills the first empty box, so digits appear left to right, and once all five are full
     * further presses change nothing. Filling the last box switches rent to its active background
     * and enables it.
     */
    public void inputDigit(int digit){
        for(int idx=0;idx<codeBoxes.size();idx++){
            if(codeBoxes.get(idx).getText().equals("")) {
                codeBoxes.get(idx).setText(String.valueOf(digit));
                codeBoxes.get(idx).setBackgroundResource(R.drawable.shape_corner_keyboard);
                if(idx==codeBoxes.size()-1){
                    rentButton.setBackgroundResource(R.drawable.selector_login);
                    rentButton.setEnabled(true);
                }
                break;
            }
        }
    }

    /**
     * Concatenates the box texts in list order; empty boxes add nothing, so 1, 2, 3 followed by
     * two empty boxes gives "123".
     */
    public String joinCode(List<TextView> boxes){
        String bikeCode="";
        for(TextView textView: boxes){
            bikeCode+=textView.getText().toString();
        }

        return bikeCode;
    }

    /**
     * Looks up the buttons and the box row in the inflated keyboard layout and makes this dialog
     * the click handler for every key and for rent; cancel gets its own handler in build.
     */
    public void bindViews(View view) {
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        boxLayout = (LinearLayout)view.findViewById(R.id.lin_box) ;
        rentButton = (Button) view.findViewById(R.id.btn_rent);
        digitButton0 = (Button) view.findViewById(R.id.btn_0);
        digitButton1 = (Button) view.findViewById(R.id.btn_1);
        digitButton2 = (Button) view.findViewById(R.id.btn_2);
        digitButton3 = (Button) view.findViewById(R.id.btn_3);
        digitButton4 = (Button) view.findViewById(R.id.btn_4);
        digitButton5 = (Button) view.findViewById(R.id.btn_5);
        digitButton6 = (Button) view.findViewById(R.id.btn_6);
        digitButton7 = (Button) view.findViewById(R.id.btn_7);
        digitButton8 = (Button) view.findViewById(R.id.btn_8);
        digitButton9 = (Button) view.findViewById(R.id.btn_9);
        deleteButton = (ImageButton) view.findViewById(R.id.btn_d);
        digitButton0.setOnClickListener(this);
        digitButton1.setOnClickListener(this);
        digitButton2.setOnClickListener(this);
        digitButton3.setOnClickListener(this);
        digitButton4.setOnClickListener(this);
        digitButton5.setOnClickListener(this);
        digitButton6.setOnClickListener(this);
        digitButton7.setOnClickListener(this);
        digitButton8.setOnClickListener(this);
        digitButton9.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        rentButton.setOnClickListener(this);
    }
}
