/*
 * Puts a NumberPicker in a confirm/cancel dialog for choosing one of a list of string values,
 * keeping the choice in selectedValue for the confirm listener to read through getSelectedValue.
 * create stores the starting value and the list in the arguments. onContentViewCreated uses
 * DEFAULT_VALUES when the list is null or empty, and converts between picker positions, which
 * start at 1, and array indexes, which start at 0.
 */
package app.device.setting.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.StringRes;

import com.zenranor.blehunter.honest.R;

/**
 * 数字选择对话框
 */
public class NumberPickerDialog extends BaseDialog {
    public String selectedValue;
    public String[] values;
    public static final String[] DEFAULT_VALUES = {"3","5","10","15"};

    public static NumberPickerDialog create(Context context, @StringRes int titleRes,
                                            String number, String[] values, ButtonClickListener listener){
        NumberPickerDialog dialog = new NumberPickerDialog();
        Builder builder = new Builder(context);
        builder.setTitleRes(titleRes);
        builder.setCustomView(R.layout.dialog_content_picker_number);
        builder.setPositiveButton(R.string.dbtn_confirm, listener);
        builder.setNegativeButton(R.string.dbtn_cancel, null);
        dialog.setBuilder(builder);

        Bundle bundle = new Bundle();
        bundle.putString("number", number);
        bundle.putStringArray("values", values);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onContentViewCreated(final View contentView) {
        selectedValue = getArguments().getString("number");
        values = getArguments().getStringArray("values");
        NumberPicker np = contentView.findViewById(R.id.np_number);
        // The displayed values must cover the whole min-to-max span, so the maximum below is taken
        // from the length of the same array.
        np.setDisplayedValues(values == null || values.length <= 0 ? DEFAULT_VALUES:values);
        np.setMinValue(1);
        np.setMaxValue(values == null || values.length <= 0 ? DEFAULT_VALUES.length:values.length);
        np.setValue(toPickerIndex(selectedValue));
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
               // Picker value n maps to index n-1. With DEFAULT_VALUES, moving to 3 selects "10".
               selectedValue = values == null || values.length <= 0 ? DEFAULT_VALUES[newVal-1]:values[newVal-1];
            }
        });
    }
    //返回数值在列表中对应的picker索引，找不到时返回2
    //pickerIndex从1开始
    public final int toPickerIndex(String number){
        String[] targetVal = values == null || values.length <= 0 ? DEFAULT_VALUES:values;
        for(int index = 0; index < targetVal.length; index++){
            String value = targetVal[index];
            if(number.equals(value)){
                return index + 1;
            }
        }
        // A value missing from the list starts the picker at position 2, which shows "5" for the
        // defaults. selectedValue keeps the original string until the user scrolls.
        return 2;
    }

    public String getSelectedValue() {
        return selectedValue;
    }
}
