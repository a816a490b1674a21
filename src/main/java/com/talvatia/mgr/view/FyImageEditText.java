/*
 * Wraps an AutoCompleteTextView with a left icon and an optional dropdown button, and can turn the
 * field into a money input, a bank card number input, a letters-and-digits input or a read-only
 * display. The constructors set the flags, either from XML attributes or from field defaults, and
 * initView then inflates the layout and attaches watchers according to those flags. The money and
 * bank card watchers each keep the unformatted input in the shared rawText and rewrite the whole
 * text after each change. Each of them detaches itself during that rewrite so it does not run
 * again on its own output. setEditable swaps the input filter and touch listener, and setText
 * relies on its editable flag to get text past the rejecting filter.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.util.StringUtil;

/**
 * 文本输入框
 */
public class FyImageEditText extends LinearLayout {

    /**
     * Kept from initView so setHint(int) can resolve string resources.
     */
    private Context context;

    protected final static int defaultMaxLength = 12;

    /**
     * Constants for setting the input type.
     */
    public final static int INPUT_TYPE_DIGITS = 100;

    /**
     * Text of hint.
     */
    private String hintText;

    /**
     * The left icon.
     */
    private Drawable leftDrawable;

    /**
     * The layout of the widget.
     */
    private LinearLayout contentLayout;

    /**
     * Dropdown button.
     */
    private ImageButton showDropButton;

    /**
     * The left icon view.
     */
    private ImageView leftImage;

    /**
     * Whether to enable the Dropdown button.
     */
    private boolean dropButtonVisible = false;

    /**
     * Whether to edit initially.
     */
    private boolean editableInitially = true;

    /**
     * Whether to enable the function of "format bank card #".
     */
    private boolean bankCardFormat = false;

    /**
     * Set to true if the format applied is money number.
     */
    private boolean moneyMode = false;

    /**
     * The embedded edit text.
     */
    private AutoCompleteTextView editText;


    /**
     * Reads the styleable attributes by their index in the image_edittext_style array; every flag
     * must be read before initView, which applies them once.
     */
    public FyImageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.image_edittext_style, 0, 0);
        try {
            leftDrawable = ta.getDrawable(0);
            hintText = ta.getString(2);
            dropButtonVisible = ta.getBoolean(5, false);
            editableInitially = ta.getBoolean(1, true);
            bankCardFormat = ta.getBoolean(3, false);
            moneyMode = ta.getBoolean(4, false);
        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            ta.recycle();
        }
        // The empty argument does not clear the hint, because initView takes the hint from the
        // hintText field read above.
        initView(context, "");
    }

    /**
     * Built from code, so every flag keeps its field default: editable, no dropdown button, no
     * bank card or money formatting, and no left icon.
     */
    public FyImageEditText(Context context, String hintText) {
        super(context);
        this.hintText = hintText;
        initView(context, hintText);
    }

    public FyImageEditText(Context context) {
        this(context, "");
    }

    /**
     * Initial the view.
     *
     * @param context  context
     * @param hintText hint text
     */
    private void initView(Context context, String hintText) {
        this.context = context;
        // Inflating with this as the root attaches the layout's views as children, which the
        // findViewById calls below rely on.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.fy_image_edit_text, this);
        contentLayout = (LinearLayout) findViewById(R.id.image_edittext_layout);
        leftImage = (ImageView) findViewById(R.id.img_left);
        leftImage.setImageDrawable(leftDrawable);
        editText = (AutoCompleteTextView) findViewById(R.id.editText);
        editText.setHint(this.hintText);
        editText.setDropDownAnchor(editText.getId());
        //设置下拉选项菜单垂直偏移量
        int offSet = 20;
        // The offset is in pixels, so it is not scaled by screen density.
        editText.setDropDownVerticalOffset(offSet);
        // A touch anywhere on the content layout moves focus to the edit text, so the icon area
        // also activates the field.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editText.requestFocus();
                //返回true，表示对触摸事件的屏蔽；false表示不做处理，会进行触摸反馈
                return false;
            }
        });
        showDropButton = (ImageButton) findViewById(R.id.btn_show_drop);
        // Without the attribute the button keeps the visibility set in the layout; showDropButton
        // and hideDropButton change it later.
        if (dropButtonVisible)
            showDropButton.setVisibility(View.VISIBLE);
        // Disable editing.
        if (!editableInitially) {
            // Touch focus is turned off only here, so a later setEditable(true) restores the
            // filter and touch handling but not focus by touch.
            editText.setFocusableInTouchMode(false);
            setEditable(editableInitially);
        }
        // bankCardWatcher is attached only when the attribute is set; no public method attaches
        // it.
        if (bankCardFormat)
            addBankCardWatcher();
        // The initial "¥0.00" is set before moneyWatcher is attached, so it is not treated as
        // typed input; 5 is the length of that text.
        if (moneyMode) {
            editText.setSingleLine();
            editText.setText("¥0.00");
            editText.setSelection(5);//光标移到末尾
            editText.addTextChangedListener(moneyWatcher);
            // A DigitsKeyListener built with no arguments accepts only 0 to 9, so the ¥ and the
            // point come only from the watcher.
            editText.setKeyListener(new DigitsKeyListener());
            // Fourteen characters hold the ¥, the point and up to twelve digits. setFilters
            // replaces the whole array, so a later setMaxLength or setEditable call drops this
            // limit.
            InputFilter[] filtersWarp = {new InputFilter.LengthFilter(14)};
            editText.setFilters(filtersWarp);
            // With long click off, the selection and paste menu is not offered on this field.
            editText.setLongClickable(false);
        }
    }

    /**
     * 该方法仅供金额控件初始化使用
     *
     * @param v 初始化金额(分为单位）
     */
    public void setValue(String v) {
        // The watcher is detached while the text is replaced, so the formatted value is not read
        // back as typed input. rawText takes v as given, in the same digit form moneyWatcher
        // builds.
        editText.removeTextChangedListener(moneyWatcher);
        rawText = v;
        // Only the 元 character is removed from formatMoney's result before display.
        String text = StringUtil.formatMoney(v).replace("元", "");
        editText.setText(text);
        editText.addTextChangedListener(moneyWatcher);
    }

    /**
     * @return 金额控件获取金额
     */
    public String getMoneyText() {
        // Strips the ¥ and the point and stores the result back in rawText; for rawText "12345",
        // shown as "¥123.45", it returns "12345".
        rawText = rawText.replace("¥", "").replace(".", "").trim();
        return rawText;
    }

    /**
     * Sets the click listener of the anchor; if the dropdown button is enabled,
     * clicks on it and on the edit text are forwarded to anchor.performClick().
     */
    public void bindClickListener(final View anchor, View.OnClickListener onClickListener) {
        // The anchor always gets the listener. The button and the edit text forward to it only if
        // the dropdown button was enabled by attribute, so showDropButton alone does not wire
        // them.
        anchor.setOnClickListener(onClickListener);
        if (dropButtonVisible) {
            showDropButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    anchor.performClick();
                }
            });
            editText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    anchor.performClick();
                }
            });
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        // The inner edit text is set as well, since a layout's enabled state is not passed down to
        // its children.
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    public void setOnShowDropClickListener(OnClickListener onClickListener) {
        // Replaces the forwarding listener that bindClickListener may have put on the button.
        showDropButton.setOnClickListener(onClickListener);
    }

    public void setLeftImage(int resId) {
        // Sets the background, so an icon from the attribute stays drawn as the image on top of
        // it.
        leftImage.setBackgroundResource(resId);
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    /**
     * 最终提交时隐藏输入法
     */
    public void setImeHide(boolean ishidden) {
        // Passing false installs nothing and leaves any earlier listener in place.
        if (ishidden) {
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // 0 is EditorInfo.IME_ACTION_UNSPECIFIED. The keyboard is hidden through this
                    // layout's window token, and returning false leaves the action to the default
                    // handling.
                    if (actionId == 0) {
                        FyApplication.getInputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Set the maximum length of the input value.
     *
     * @param maxLength input length
     */
    public void setMaxLength(int maxLength) {
        // The array replaces every earlier filter, including the money limit or the read-only
        // filter, and a later setEditable call removes this limit.
        InputFilter[] filtersWarp = {new InputFilter.LengthFilter(maxLength)};
        editText.setFilters(filtersWarp);
    }

    public void addWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setPassword(boolean isPassword) {
        // A null transformation shows the characters plainly again.
        editText.setTransformationMethod(isPassword ? PasswordTransformationMethod.getInstance() : null);
    }

    /**
     * You should only use this method to init the value.
     *
     * @param text text to show
     */
    public void setText(String text) {
        // TextView.setText runs the input filters, so in read-only mode the rejecting filter is
        // lifted for the call and put back afterwards. This also leaves the pass-through filter in
        // place of any earlier length filter.
        if (editable) { //可编辑状态
            editText.setText(text);
        } else {
            setEditable(true);
            editText.setText(text);
            setEditable(false);
        }
    }

    public void setEditAdapter(ArrayAdapter<String> adapter) {
        editText.setAdapter(adapter);
    }

    public void setEditColor(int id) {
        editText.setTextColor(id);
    }

    public Editable getText() {
        return editText.getText();
    }

    /**
     * @return raw value without spaces.
     */
    public String getValue() {
        // Spaces from bank card grouping are removed here; typed text reaches rawText only through
        // the money or bank card watcher.
        return StringUtil.nal(rawText).replace(" ", "");
    }

    public AutoCompleteTextView getEditText() {
        return editText;
    }

    public void showDropButton() {
        showDropButton.setVisibility(VISIBLE);
    }

    public void hideDropButton() {
        showDropButton.setVisibility(GONE);
    }

    public int getSelectionStart() {
        return editText.getSelectionStart();
    }

    public void setKeyListener(KeyListener listener) {
        editText.setKeyListener(listener);
    }

    public void setHint(final String hint) {
        editText.setHint(hint);
    }

    public void setHintTextColor(int textColor) {
        editText.setHintTextColor(textColor);
    }

    public void setHint(final int strId) {
        // Uses the context stored by initView.
        setHint(context.getString(strId));
    }

    /**
     * Set this View to be editable or not.
     *
     * @param editable true if the view is editable
     */
    public void setEditable(boolean editable) {
        // setText reads this flag to decide whether the filter must be lifted.
        this.editable = editable;
        if (!editable) {
            // Reject any new input and keep the existing text.
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter() {
                public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                    // Insertions and deletions both put back the span they would replace, so the
                    // text never changes.
                    return dst.subSequence(dstart, dend);
                }
            };
            editText.setFilters(filters);
            editText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int inType = editText.getInputType(); // backup the input type
                    editText.setInputType(InputType.TYPE_NULL); // disable soft input
                    editText.onTouchEvent(event); // call the edit text's own handler
                    editText.setInputType(inType); // restore input type
                    return true; // consume touch event
                }
            });
        } else {
            // Set the filter to let all characters through.
            InputFilter[] filters = new InputFilter[1];
            // The pass-through filter leaves input unchanged, and because it replaces the array,
            // any length limit is gone after this call.
            filters[0] = new InputFilter() {
                public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                    return src;
                }
            };
            editText.setFilters(filters);
            // Returning false lets the edit text handle touches normally again.
            editText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    int inType = editText.getInputType(); // backup the input type
                    editText.setInputType(inType); // restore input type
                    return false; // let the edit text handle the touch event
                }
            });
        }
    }

    public void setInputType(int inputType) {
        // INPUT_TYPE_DIGITS is not an InputType value; it selects a digits-only key listener
        // instead, and any other value goes to setInputType.
        if (INPUT_TYPE_DIGITS == inputType)
            editText.setKeyListener(new DigitsKeyListener());
        else
            editText.setInputType(inputType);
    }

    /**
     * Every focus request, whatever its direction or previous rect, goes to the inner edit text
     * and returns that result.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Request the embedded edit text.
        return editText.requestFocus();
    }

    public void setTextisLetterOrNumber(boolean Letter) {
        // Passing false neither removes an attached watcher nor resets the input type.
        if (Letter) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.addTextChangedListener(alphaNumericWatcher);
        }
    }

    public void addFlagWatcher() {
        // Each call adds the watcher again. After the first change, the flag stays true, since
        // nothing in this class resets it.
        editText.addTextChangedListener(changeFlagWatcher);
    }

    public boolean isTextChanged() {
        return textChangedFlag;
    }

    /**
     * Public, and read by setText. It follows the last setEditable call and starts true.
     */
    public boolean editable = true;

    /**
     * Keeps rawText as the digits of the amount in cents, and rewrites the text as ¥, the whole
     * part, a point and two decimals.
     */
    TextWatcher moneyWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            boolean nullFlag = false;
            // A text longer than rawText plus two, and at least five long, counts as an insertion.
            // With rawText "12" shown as "¥0.12", typing 3 gives "¥0.123", and 6 > 4 counts as
            // input. With rawText "123" shown as "¥1.23", deleting gives length 4, not above 5, so
            // it counts as a deletion.
            if (editable.length() > rawText.length() + 2 && editable.length() >= 5) {
                nullFlag = true;
            }
            String addText = "";
            // Each of these is "¥0.00" with one extra 0, so a leading zero resets the text and
            // adds no digit to rawText.
            if (editable.toString().equals("¥0.000") || editable.toString().equals("¥00.00") || editable.toString().equals("0¥0.00")) {
                addText = "¥0.00";
            } else {
                if (nullFlag) {
                    String number = "";
                    //输入状态
                    int cursorPosition = editText.getSelectionStart();
                    if (editable.length() > 0 && cursorPosition != -1) {
                        try {
                            // The typed digit is the character just before the cursor. With the
                            // cursor at 0, charAt(-1) throws and rawText is left as it was.
                            number = editable.charAt(cursorPosition - 1) + "";
                            rawText += number;
                        } catch (Exception e) {
                            rawText = "" + rawText;
                            e.printStackTrace();
                        }
                    }
                    // rawText "12345" becomes "¥123.45", "12" becomes "¥0.12", and "1" becomes
                    // "¥0.01".
                    if (rawText.length() > 2) {
                        addText = "¥"
                                + rawText.substring(0, rawText.length() - 2);
                        addText = addText + ".";
                        addText += rawText.substring(rawText.length() - 2, rawText.length());
                    } else if (rawText.length() == 2) {
                        addText = "¥" + "0.";
                        addText += rawText;
                    } else if (rawText.length() == 1) {
                        addText = "¥" + "0.0";
                        addText += rawText;
                    } else {
                        addText = "¥" + "0.00";
                    }
                } else {
                    //删除状态
                    if (rawText.length() > 0) {
                        // Only the last digit is dropped, whichever character was deleted, and the
                        // text is rebuilt as in the input branch, so "123" becomes "12" and
                        // "¥0.12".
                        rawText = rawText.substring(0, rawText.length() - 1);
                        if (rawText.length() > 2) {
                            addText = "¥"
                                    + rawText.substring(0, rawText.length() - 2);
                            addText = addText + ".";
                            addText += rawText.substring(rawText.length() - 2, rawText.length());
                        } else if (rawText.length() == 2) {
                            addText = "¥" + "0.";
                            addText += rawText;
                        } else if (rawText.length() == 1) {
                            addText = "¥" + "0.0";
                            addText += rawText;
                        } else {
                            addText = "¥" + "0.00";
                        }
                    } else {
                        // With no digits left, the text goes back to "¥0.00".
                        addText = "¥" + "0.00";
                    }
                }
            }
            // Detaching before setText keeps the rewrite from calling this watcher again; the
            // cursor is then moved to the end.
            editText.removeTextChangedListener(moneyWatcher);

            editText.setText(addText);
            editText.setSelection(addText.length());
            editText.addTextChangedListener(moneyWatcher);
        }
    };

    //字母数字控制输入
    TextWatcher alphaNumericWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // cont is a copy taken before any delete. Each delete returns at once, because the
            // delete calls this watcher again on the new text.
            String cont = s.toString();
            // Under Android's UTF-8 default charset, any non-ASCII character makes the byte count
            // exceed the length. The first such character is then removed, and the delete calls
            // this watcher again for any others.
            if (s.toString().getBytes().length != s.length()) {
                for (int i = 0; i < cont.length(); i++) {
                    if (cont.charAt(i) > 127) {
                        s.delete(i, i + 1);
                        return;
                    }
                }
            }
            try {
                // Every character of cont is checked. Empty text skips the loop.
                for (int i = 0; i < cont.length(); i++) {
                    String num = cont.substring(i, i + 1);
                    char[] nums = num.toCharArray();
                    // 48 to 57 are the ASCII digits '0' to '9'. Only digits and Latin letters
                    // survive; the first other character is removed, and the delete calls this
                    // watcher again for the rest.
                    if (nums[0] >= 48 && nums[0] <= 57)
                        continue;
                    if (nums[0] >= 'A' && nums[0] <= 'Z')
                        continue;
                    if (nums[0] >= 'a' && nums[0] <= 'z')
                        continue;
                    s.delete(i, i + 1);
                    return;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * 编辑过的标记
     */
    private boolean textChangedFlag = false;
    /**
     * Only marks that the text changed at least once since addFlagWatcher; the content is not
     * compared, so setting the same text also counts.
     */
    private TextWatcher changeFlagWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            textChangedFlag = true;
        }
    };

    /**
     * A string representing the raw text without formatting.
     */
    private String rawText = "";

    /**
     * Indicate the formatted string lengh.
     */
    private int lastFormattedLength = 0;
    /**
     * Keeps rawText as the card number, rewrites the text through StringUtil.formatStrToBankCard,
     * and puts the cursor after the edited position.
     */
    TextWatcher bankCardWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Reset on every call and used for setSelection at the end.
        int cursorPosition = 0;

        @Override
        public void afterTextChanged(Editable editable) {
            boolean nullFlag = false;
            StringBuffer addText = new StringBuffer();
            cursorPosition = 0;
            int cPostion = editText.getSelectionStart();
            String content = editText.getText().toString();
            int contentLength = editText.getText().toString().length();

            // A text longer than the last written one counts as an insertion, for example 10
            // characters after 9 were written; anything else counts as a deletion.
            if (editable.length() > lastFormattedLength && editable.length() >= 1) {
                nullFlag = true;
            }
            if (nullFlag) {
                //输入状态
                if (editable.length() > 0 && cPostion != -1) {
                    try {
                        if (cPostion == 0) {
                            // setText leaves the cursor at 0, so the whole text is taken as entered.
                            rawText = content;
                            addText.append(StringUtil.formatStrToBankCard(rawText));
                            cursorPosition = addText.length();
                        } else if (cPostion < contentLength) {
                            // content and editable are the same text, so number holds the
                            // characters up to and including the typed one. Its formatted length
                            // gives the cursor position, and the rest of the text is appended
                            // after that.
                            StringBuffer number = new StringBuffer();
                            // The cursor is above 0 here; the case at 0 is handled above.
                            number.append(content.substring(0, cPostion - 1));
                            number.append(editable.charAt(cPostion - 1));
                            cursorPosition = StringUtil.formatStrToBankCard(number.toString()).length();
                            number.append(content.substring(cPostion, contentLength));
                            rawText = number.toString();
                            addText.append(StringUtil.formatStrToBankCard(rawText));
                        } else {
                            // Typing at the end appends only the typed character to rawText.
                            rawText += editable.charAt(cPostion - 1);
                            addText.append(StringUtil.formatStrToBankCard(rawText));
                            cursorPosition = addText.length();
                        }
                    } catch (Exception e) {
                        rawText = "" + rawText;
                        e.printStackTrace();
                    }
                }
            } else {
                //删除状态
                if (editText.getSelectionEnd() + 1 == lastFormattedLength) {
                    if (rawText.length() > 0) {
                        rawText = rawText.substring(0, rawText.length() - 1);
                        addText.append(StringUtil.formatStrToBankCard(rawText).trim());
                        cursorPosition = addText.length();
                    }
                } else {
                    // A deletion elsewhere rebuilds rawText from the text on both sides of the
                    // cursor, which is the whole text after the deletion, and keeps the cursor
                    // where it is.
                    if (rawText.length() > 0) {
                        StringBuffer number = new StringBuffer();
                        rawText = rawText.replace(" ", "").trim();
                        number.append(content.substring(0, editText.getSelectionEnd()));
                        cursorPosition = editText.getSelectionEnd();
                        number.append(content.substring(editText.getSelectionEnd(), contentLength));
                        rawText = number.toString();
                        addText.append(StringUtil.formatStrToBankCard(rawText).trim());
                    }
                }
            }

            // The watcher is detached for the rewrite. lastFormattedLength is taken from the new
            // text, so the next change is compared with what was actually written.
            editText.removeTextChangedListener(bankCardWatcher);
            editText.setText(addText.toString());
            lastFormattedLength = addText.length();
            editText.setSelection(cursorPosition);
            editText.addTextChangedListener(bankCardWatcher);
        }
    };

    private void addBankCardWatcher() {
        editText.addTextChangedListener(bankCardWatcher);
    }
}
