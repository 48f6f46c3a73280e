/*
 * Controls one "单品信息" card in the goods input form, whose field rows are added to its root view
 * and then matched by their label text to the price, code, name and extension inputs. Cards link
 * to each other as a doubly linked chain and share one list owned by the caller. Each card's
 * 1-based number is its label and also its index in that list. Deleting a card unlinks it, removes
 * it from the list and renumbers the cards after it. The scan button starts a QR scan for a
 * result, passing the card number so the result can be matched back to this card.
 */
package cn.lanmeto.assistant.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.pos.PosDeviceType;

import java.util.ArrayList;
import java.util.List;

public class GoodsInputUnitPager implements View.OnClickListener{

    public static final int REQUEST_CODE_SCAN = 11;
    public static String[] projection;

    ViewGroup rootView;
    ImageView orderCodeButton;
    TextView pagerNumberText;
    private RelativeLayout singleInfoLayout;
    /**
     * 1-based position shown in the title, and used as pagerNumber - 1 to index pagerCache, so it
     * must stay in step with the list order.
     */
    private int pagerNumber;
    private GoodsInputUnitPager nextPager;
    private GoodsInputUnitPager previousPager;
    ImageView deleteButton;

    private List<GoodsInputUnitPager> pagerCache;
    ArrayList<ViewGroup> childViews = new ArrayList<>();
    String[] extTitles;
    String[] extValues;

    private Activity mActivity;

    AutoCompleteTextView priceInput;
    AutoCompleteTextView nameInput;
    AutoCompleteTextView codingInput;
    AutoCompleteTextView extInput;

    /**
     * The first card's delete button is made invisible, so card 1 cannot be removed. INVISIBLE
     * still keeps the button's space in the layout. The pagers list is kept by reference, so
     * removals here change the caller's list.
     */
    public GoodsInputUnitPager(ViewGroup rootView, int number, List<GoodsInputUnitPager> pagers, Activity mActivity) {
        this.mActivity = mActivity;
        this.rootView = rootView;
        singleInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_single_info);
        singleInfoLayout.setVisibility(View.GONE);
        pagerNumberText = (TextView) rootView.findViewById(R.id.tv_pager_number);
        pagerNumber = number;
        pagerNumberText.setText("单品信息" + number);
        deleteButton = (ImageView) this.rootView.findViewById(R.id.iv_delete_order);
        if (pagerNumber == 1) {
            deleteButton.setVisibility(View.INVISIBLE);
        }
        deleteButton.setOnClickListener(this);
        pagerCache = pagers;
    }


    public GoodsInputUnitPager getNextPager() {
        return nextPager;
    }

    /**
     * Walks the chain through the next links, lowering each later card's number by one and
     * relabelling it. Example: deleting card 2 of 4 calls this on card 2, so card 3 becomes 2 and
     * card 4 becomes 3.
     */
    public void pagerDecrease(GoodsInputUnitPager pager) {
        if (pager.getNextPager() != null) {
            pager.getNextPager().pagerNumber--;
            pager.getNextPager().pagerNumberText.setText("单品信息" + pager.getNextPager().pagerNumber);
            pagerDecrease(pager.getNextPager());
        }
    }

    public void setNextPager(GoodsInputUnitPager nextPager) {
        this.nextPager = nextPager;
    }

    public GoodsInputUnitPager getPreviousPager() {
        return previousPager;
    }

    public void setPreviousPager(GoodsInputUnitPager previousPager) {
        this.previousPager = previousPager;
    }

    /**
     * Call this after every row has been added through addView. Each row is classified by the text
     * of its label, and its input gets a watcher and a tag equal to that label.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void initChildView() {
        for (ViewGroup viewGroup : childViews) {
            TextView keTextView = (TextView) viewGroup.findViewById(R.id.tv_kebian_name);
            String title = keTextView.getText().toString();
            if ("售价".equals(title)) {
                priceInput = (AutoCompleteTextView) viewGroup.findViewById(R.id.et_kebian_info);
                priceInput.addTextChangedListener(new MTextWatcher(MTextWatcher.MONEY, priceInput));
                priceInput.setTag("售价");
            } else if ("编号".equals(title)) {
                codingInput = (AutoCompleteTextView) viewGroup.findViewById(R.id.et_kebian_info);
                orderCodeButton = (ImageView) viewGroup.findViewById(R.id.iv_ordercode_input);
                orderCodeButton.setOnClickListener(this);
                codingInput.addTextChangedListener(new MTextWatcher(MTextWatcher.CODING, codingInput));
                codingInput.setTag("编号");
                // The scan button is shown only when PosDeviceType reports an mPos device; on
                // other devices the code is typed in.
                if(PosDeviceType.isMPos()){
                    orderCodeButton.setVisibility(View.VISIBLE);
                }else{
                    orderCodeButton.setVisibility(View.GONE);
                }
            } else if ("名称".equals(title)) {
                nameInput = (AutoCompleteTextView) viewGroup.findViewById(R.id.et_kebian_info);
                nameInput.addTextChangedListener(new MTextWatcher(MTextWatcher.NAME, nameInput));
                nameInput.setTag("名称");
            } else {
                // Each unrecognised row overwrites extInput, so after the loop it holds the last
                // extension row's input. It is set only when extTitles was given.
                if (extTitles != null) {
                    extInput = (AutoCompleteTextView) viewGroup.findViewById(R.id.et_kebian_info);
                }
            }
        }
    }

    /**
     * Rows are kept in the same order in childViews as in the layout, and getExtValues depends on
     * that order.
     */
    public void addView(ViewGroup viewGroup) {
        childViews.add(viewGroup);
        rootView.addView(viewGroup);
    }

    /**
     * This and the other two getters return null until initChildView has found a row with the
     * matching label.
     */
    public String getMoney() {
        if (priceInput != null) {
            return priceInput.getText().toString();
        }
        return null;
    }

    public String getGoodsName() {
        if (nameInput != null) {
            return nameInput.getText().toString();
        }
        return null;
    }

    public String getGoodsCoding() {
        if (codingInput != null) {
            return codingInput.getText().toString();
        }
        return null;
    }

    public void setExtValues(String[] extValues) {
        this.extValues = extValues;
    }

    /**
     * The array length must equal the number of extension rows, which getExtValues then fills from
     * the end of childViews.
     */
    public void initExtValues(int length) {
        extValues = new String[length];
    }

    // The extension inputs are the last child views.
    public String[] getExtValues() {
        // Example: with 5 rows and an array of length 2, extStartIndex is 3 and rows 3 and 4 are
        // read. If there are not more rows than array slots, the array comes back unchanged, all
        // nulls after initExtValues.
        if (extValues != null && extValues.length > 0) {
            int childCount = childViews.size();
            if (childCount > extValues.length) {
                int extStartIndex = childCount - extValues.length;
                for (int j = 0; j < extValues.length; j++) {
                    ViewGroup viewGroup = childViews.get(j + extStartIndex);
                    EditText extView = (EditText) viewGroup.findViewById(R.id.et_kebian_info);
                    String value = extView.getText().toString();
                    extValues[j] = value;
                }
            }
        }
        return extValues;
    }

    public void setExtTitles(String[] extTitles) {
        this.extTitles = extTitles;
    }

    /**
     * Sends each text change to a handler chosen by the field type. CODING and NAME both go to
     * CodingTextChanged.
     */
    private class MTextWatcher implements TextWatcher {

        public static final int CODING = 0;
        public static final int NAME = 1;
        public static final int MONEY = 2;

        private int type = 0;
        private AutoCompleteTextView at;

        public MTextWatcher(int type, AutoCompleteTextView at) {
            this.type = type;
            this.at = at;
            // AutoCompleteTextView treats a threshold of 0 or less as 1, so suggestions can start
            // from the first character typed.
            at.setThreshold(0);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            switch (type) {
                case CODING:
                case NAME:
                    CodingTextChanged(str,at,type);
                    break;
                case MONEY:
                    MoneyTextChanged(str);
                    break;
            }

        }
    }

    private void CodingTextChanged(final String str, final AutoCompleteTextView at, final int type) {

    }

    private void NameTextChanged(final String str, final AutoCompleteTextView at, final int type) {


    }

    private void MoneyTextChanged(String s) {
    }

    /**
     * Limits the price text to two decimal places, for example "12.345" becomes "12.34". The
     * trimmed text is written back to priceInput with the cursor at the end, and writing it back
     * fires the text watcher again.
     */
    private String handleFloatSave2(String s) {
        if (s.contains(".")) {
            if ((s.length() - 1 - s.indexOf(".")) > 2) {
                s = s.substring(0, s.indexOf(".") + 3);
                priceInput.setText(s);
                priceInput.setSelection(s.length());
            }
        }
        // Matches only when the whole trimmed text is a single dot, which becomes "0." with the
        // cursor after it.
        if (s.trim().substring(0).equals(".")) {
            s = "0" + s;
            priceInput.setText(s);
            priceInput.setSelection(2);
        }


        // A leading zero followed by anything other than a dot, such as "05", cuts the field back
        // to "0". The method still returns the uncut string.
        if (s.startsWith("0")
                && s.toString().trim().length() > 1) {
            if (!s.substring(1, 2).equals(".")) {
                priceInput.setText(s.subSequence(0, 1));
                priceInput.setSelection(1);
                return s;
            }
        }
        return s;
    }

    /**
     * Delete path, in order: detach the view, remove the list entry at this card's index, relink
     * the neighbours, then renumber the later cards. pagerDecrease must run before nextPager is
     * cleared, because it walks from this card's next link. A failed removal, for example an
     * out-of-range index, is printed and does not stop the unlinking.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete_order:
                ((ViewGroup)rootView.getParent()).removeView(rootView);
                try {
                    pagerCache.remove(pagerNumber - 1);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (previousPager != null) {
                    previousPager.setNextPager(nextPager);
                }
                if (nextPager != null) {
                    nextPager.setPreviousPager(previousPager);
                }

                pagerDecrease(this);
                nextPager = null;
                previousPager = null;

                break;
            case R.id.iv_ordercode_input:
                // The result arrives in mActivity's onActivityResult under REQUEST_CODE_SCAN (11),
                // with pageNumber naming the card that asked.
                Intent intent = new Intent(mActivity, QRCodeScanActivity.class);
                intent.putExtra("pageNumber",pagerNumber);
                intent.putExtra("isFromOrderInputActivity", true);
                mActivity.startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;

            default:
                break;
        }
    }


    public View getView() {
        return rootView;
    }

}
