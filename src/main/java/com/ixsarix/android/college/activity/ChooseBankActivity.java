/*
 * Lets the user pick a bank from a scrolling list and returns its name to the caller with result
 * code 305. The list is built in order: a header placeholder, eight banks with pinyin, then four
 * hot banks whose pinyin is "0". The whole list is then sorted on the first pinyin character, and
 * ListAdapter derives a group header for each row from the same pinyin through getAlpha. While
 * scrolling, a letter overlay added straight to the WindowManager shows the top group and is
 * hidden by OverlayThread one second after the last scroll event; onDestroy removes both the
 * pending hide and the overlay window.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.Bank;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.PingYinUtil;
import com.ixsarix.android.college.utils.ToastCommom;
import com.ixsarix.android.college.widget.BankLetterListView;
import com.ixsarix.android.college.widget.BankLetterListView.OnTouchingLetterChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ChooseBankActivity extends Activity implements OnScrollListener {
    private BankLetterListView letterListView; // A-Z listview
    /**
     * Maps each group header from getAlpha to the first list position of its group; rebuilt by the
     * ListAdapter constructor.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();// 存放存在的汉语拼音首字母和与之对应的列表位置
    private Handler handler;
    private OverlayThread overlayThread; // 显示首字母对话框
    private ArrayList<Bank> bankList; // 所有申请银行
    private ListView bankListView;
    /**
     * Set by initOverlay; onScroll touches the overlay only once it exists.
     */
    private boolean mReady; // 准备好:true
    private BaseAdapter adapter;
    /**
     * One slot per row, holding header text only at rows that start a group and null elsewhere.
     */
    private String[] sections; // 存放存在的汉语拼音首字母
    private Bank bank;
    /**
     * The same list is passed to setAdapter, so positions here match adapter positions; row 0 is
     * the header placeholder.
     */
    private ArrayList<Bank> allBankList = new ArrayList<Bank>();// 全部银行，包括热门银行
    private LinearLayout ll_back;
    private TextView tv_topHeadText;

    /**
     * Compares only the first pinyin character as raw chars, so "0" and "0;" sort before lowercase
     * letters, and an empty pinyin would throw. Collections.sort is stable, so equal first letters
     * keep insertion order, which leaves the placeholder at row 0 with the four hot banks right
     * after it.
     */
    Comparator comparator = new Comparator<Bank>() {
        public int compare(Bank o1, Bank o2) {
            String s1 = o1.getPinyi().substring(0, 1);
            String s2 = o2.getPinyi().substring(0, 1);
            return s1.compareTo(s2);
        }

    };
    // 显示汉语拼音首字母的对话框
    private TextView overlay;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank);
        ActivityUtil.addActivity(this);
        handler = new Handler();
        overlayThread = new OverlayThread();
        bankListView = (ListView) this.findViewById(R.id.list_view);
        letterListView = (BankLetterListView) this.findViewById(R.id.bankLetterListView);
        letterListView
                .setOnTouchingLetterChangedListener(new LetterListViewListener());
        bankListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the header row and ignores clicks.
                if (position >= 1) {
                    ToastCommom.ToastShow(ChooseBankActivity.this, allBankList.get(position).getBankName());
                    Intent intent = new Intent(ChooseBankActivity.this, GetMoneyActivity.class);
                    intent.putExtra("bankName", allBankList.get(position).getBankName());
                    // The name goes back as the "bankName" extra under result code 305, which the
                    // caller must match.
                    setResult(305, intent);
                    finish();
                }
            }
        });


        bankListView.setOnScrollListener(this);
        initOverlay();
        bankInit(); // 初始化银行列表
        hotBankInit();
        setAdapter(allBankList);

        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
        tv_topHeadText.setText("选择开户银行");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

    }

    protected void setResult(Intent intent) {

    }

    @Override
    protected void onDestroy() {
        // The pending hide is dropped first so it cannot run after removal. The overlay was added
        // straight to the WindowManager, so it must be removed here or its window outlives the
        // activity.
        handler.removeCallbacks(overlayThread);
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(overlay);
        super.onDestroy();
    }

    // 初始化汉语拼音首字母弹出提示框
    private void initOverlay() {
        mReady = true;
        LayoutInflater inflater = LayoutInflater.from(this);
        overlay = (TextView) inflater.inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // The overlay is its own translucent application window that takes neither touches nor
        // focus, so the list beneath keeps receiving scroll gestures.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }


    private void bankInit() {
        // Header placeholder for row 0; its pinyin "0;" is not exactly "0", so getAlpha files it
        // under "#".
        bank = new Bank("热;", "0;");
        allBankList.add(bank);

        bankList = getBankList();
        allBankList.addAll(bankList);

    }

    private void hotBankInit() {
        // Hot banks use pinyin "0", which getAlpha maps to the hot-bank header and the comparator
        // sorts ahead of every letter.
        bank = new Bank("农业银行", "0");
        allBankList.add(bank);
        bank = new Bank("工商银行", "0");
        allBankList.add(bank);
        bank = new Bank("建设银行", "0");
        allBankList.add(bank);
        bank = new Bank("中国银行", "0");
        allBankList.add(bank);

        // Example result, 13 rows: placeholder, 农业银行, 工商银行, 建设银行, 中国银行, then 中国工商银行 and 广发银行 under
        // G, 杭州银行 under H, and so on, ending with 中国银行 and 招商银行 under Z.
        Collections.sort(allBankList, comparator);
    }

    private ArrayList<Bank> getBankList() {
        ArrayList<Bank> banks = new ArrayList<Bank>();
        Bank appliedBank1 = new Bank("中国农业银行", "nongyeyinghang");
        Bank appliedBank2 = new Bank("中国建设银行", "jiansheyinghang");
        Bank appliedBank3 = new Bank("中国工商银行", "gongshangyinghang");
        Bank appliedBank4 = new Bank("中国银行", "zhongguoyinghang");
        Bank appliedBank5 = new Bank("上海浦发银行", "shanghaipufayinghang");
        Bank appliedBank6 = new Bank("杭州银行", "hangzhouyinghang");
        Bank appliedBank7 = new Bank("招商银行", "zhaoshangyinghang");
        Bank appliedBank8 = new Bank("广发银行", "guangfayinghang");

        banks.add(appliedBank1);
        banks.add(appliedBank2);
        banks.add(appliedBank3);
        banks.add(appliedBank4);
        banks.add(appliedBank5);
        banks.add(appliedBank6);
        banks.add(appliedBank7);
        banks.add(appliedBank8);

        return banks;
    }

    private void setAdapter(List<Bank> list) {
        adapter = new ListAdapter(this, list);
        bankListView.setAdapter(adapter);
    }

    /**
     * ListView Adapter
     */
    public class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        final int VIEW_TYPE = 1;
        private List<Bank> list;
        private Context context;

        public ListAdapter(Context context, List<Bank> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
            this.context = context;
            // Replaces the activity's index map and sections, so the latest adapter defines them.
            alphaIndexer = new HashMap<String, Integer>();

            sections = new String[list.size()];

            for (int i = 0; i < list.size(); i++) {

                // current pinyin
                String currentStr = getAlpha(list.get(i).getPinyi());

                // previous pinyin
                String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getPinyi()) : " ";
                // A row starts a group when its header differs from the row before; row 0 compares
                // against " ", so it always starts one. Example: row 0 gives "#", row 1 gives
                // "热门银行", rows 2 to 4 repeat it and row 5 gives "G", so the map gets "#"→0,
                // "热门银行"→1 and "G"→5.
                if (!previewStr.equals(currentStr)) {
                    String name = getAlpha(list.get(i).getPinyi());
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }

            }
        }

        @Override
        public int getViewTypeCount() {
            // menu type count
            return 1;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through convertView, with their child views cached in a ViewHolder
            // to avoid repeated lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_city, null);
                holder = new ViewHolder();
                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both text and visibility are set on every path because a recycled row keeps whatever
            // the previous row left.
            if (position >= 1) {
                holder.name.setText(list.get(position).getBankName());

                // current pinyin
                String currentStr = getAlpha(list.get(position).getPinyi());

                // previous pinyin
                String previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).getPinyi()) : " ";
                if (!previewStr.equals(currentStr)) {
                    holder.alpha.setVisibility(View.VISIBLE);
                    holder.alpha.setText(currentStr);
                } else {
                    holder.alpha.setVisibility(View.GONE);
                }
            } else {
                // Row 0 draws only the fixed header text, with an empty name.
                holder.name.setText("");
                holder.alpha.setText("热;");
                holder.alpha.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView alpha; // 首字母标题
            TextView name; // 银行名字

        }

    }

    // 隐藏首字母提示框
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            // Posted on the handler created in onCreate, so this runs on the UI thread rather than
            // on a thread of its own.
            overlay.setVisibility(View.GONE);
        }

    }

    private class LetterListViewListener implements
            OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {

        }

    }
    /**
     * Maps a pinyin to its group header: null or blank gives "#", a leading ASCII letter gives
     * that letter in upper case, exactly "0" gives the hot-bank header, and anything else gives
     * "#".
     */
    private String getAlpha(String str) {
        String sortStr;
        if (str == null) {
            sortStr = "#";
        } else if (str.trim().length() == 0) {
            sortStr = "#";
        } else {
            char c = str.trim().substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(c + "").matches()) {
                sortStr = (c + "").toUpperCase();
            } else {
                if (str.equals("0")) {
                    sortStr = "热门银行";
                } else {
                    sortStr = "#";
                }
            }
        }
        return sortStr;
    }

    /**
     * Becomes true on the first touch scroll or fling and is never cleared, so the overlay appears
     * only after the user has scrolled once and not on the initial layout callback.
     */
    private boolean isScroll = false;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            isScroll = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (isScroll && mReady) {
            String scrollName = allBankList.get(firstVisibleItem).getBankName();
            String pinyi = allBankList.get(firstVisibleItem).getPinyi();

            String text;
            // Row 0 shows its own name, the "热;" placeholder; other rows show the first character
            // of PingYinUtil.converterToFirstSpell for their pinyin, upper-cased.
            if (firstVisibleItem < 1) {
                text = scrollName;
            } else {
                text = PingYinUtil.converterToFirstSpell(pinyi).substring(0, 1).toUpperCase();
            }
            overlay.setText(text);
            overlay.setVisibility(View.VISIBLE);
            // Cancelling and reposting the hide makes the overlay vanish one second after the last
            // scroll callback rather than the first.
            handler.removeCallbacks(overlayThread);
            // 延迟一秒后执行，让overlay为不可见
            handler.postDelayed(overlayThread, 1000);
        }
    }

}
