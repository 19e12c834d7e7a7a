/*
 * Lists the units of one textbook term, opens a unit's player screen once its audio file is
 * complete on disk, and sells downloads of missing units for points, one unit at a time or all at
 * once. initView reads the term, the unit names, the expected file sizes, the storage directory
 * and the URL parts from the launching intent, and every row, price and button state is then
 * derived from those arrays and from file lengths on disk. Downloads run on a worker thread
 * through DownloadThread, downloadSingle and then downloadFile or downResumeFile. These bump
 * shared counters and post progress and result messages to myHandler on the main thread. myHandler
 * retries a failed run, charges points through subPoints for the units that finished, and after
 * repeated failures asks the user whether to continue.
 */
package com.privetia.junior.book;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.junior.BaseActivity;
import com.privetia.junior.HomeGroupActivity;
import com.privetia.junior.R;
import com.privetia.junior.bean.ChangePointBean;
import com.privetia.junior.common.BuilderDialog;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.DataDownloadHelper;
import com.privetia.junior.common.MyProgressDialog;
import com.privetia.junior.common.PrefUtil;
import com.privetia.junior.net.LoadDataManager;
import com.privetia.junior.wxapi.WXPayEntryActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class UnitBookActivity extends BaseActivity {

    private String[] unitNameArray;
    /**
     * Indexed by termIndex, it gives the number of units in this term, which bounds the delete
     * loop, isAllFileAlreadyDownload and getAllUnloadFileSizeInt and is passed as the position of
     * a download-all run.
     */
    public int[] termCountArray;// 书本单元的单数

    private Button downloadAllBtn;
    private UnitListAdapter listAdapter;
    private ListView mListView;

    /**
     * Holds the text of the last exception from downloadFile or downResumeFile (the latter appends
     * "resume"), and getExceptionShowStr trims it for the failure dialog.
     */
    private String exceptionDownload = "";// 下载异常信息
    private String tongjiStr;
    private int termIndex;
    /**
     * Counts units finished in this activity that the download records already listed, so
     * subPoints removes them from the charge and then resets this to zero.
     */
    private int subAgoDownloadValue = 0;
    /**
     * Expected byte size per unit. Zero means the unit needs no download: unitFileExist reports it
     * as present and its row hides the tag icon.
     */
    private int[] singleUnitFileSize;// 每一个单元的课文文件的大小
    /**
     * A value of 1 at a unit index means that unit has a practice part; it is read only for terms
     * that are not the two special termAddValue cases.
     */
    private int[] havePracticeArray_rjb;// 每一单元是否有练习

    /**
     * Prefix for every unit file path, built as storePathDir + termIndex + "_" + unit +
     * FILE_HOUZUI; assigned from the intent in initView.
     */
    public static String storePathDir;
    private String urlPathTerm;
    private LoadDataManager loadManager;
    private DataDownloadHelper agoDownloadedHelper;

    /**
     * Row tapped while the storage permission was missing; resultOperate_granted replays itemClick
     * with it once permission is granted.
     */
    private int tempPosition;
    private boolean isCreate;// 判断是否是首次创建该Activity

    /**
     * Once set by MSG_NO_POINTS it stays set for this activity, so rows keep showing prices even
     * with no username saved.
     */
    private boolean isShowPoints = false;// 假如是未登陆的用户，开始也是不显示学币的；但是用户点击了某一单元，再进入该页面
    // 此时就显示的是学币字眼

    private MyProgressDialog progressDialog;

    /**
     * Number of files that failed in the current run; DownloadThread zeroes it at the start and
     * MSG_DOWNLOAD_RESULT zeroes it after judging the run.
     */
    private int failedCount = 0;// 单元文件下载失败数
    /**
     * Files completed but not yet charged. It carries over across automatic retries and is cleared
     * only after subPoints charges it.
     */
    private int succedCount = 0;
    /**
     * Consecutive runs that ended without a clean success; MSG_DOWNLOAD_RESULT uses it to decide
     * between an automatic retry and the failure dialog.
     */
    private int failedTimes = 0;
    private long allShouldLoadFileSize;// 本册剩余单元原文文件的总大小
    /**
     * Progress in bytes, shared by the worker thread that adds to it and the main thread that
     * shows it. It starts at zero for a batch or a reload, or at the partial file length for a
     * single resumed unit.
     */
    private long mLoadCount;// 已下载的字节数
    /**
     * Free downloads allowed with no username saved, compared in downloadOrReload against the
     * stored download count.
     */
    private int largest_free_count;
    /**
     * Points charged per unit; it also sets the shown row price and the total quoted for a batch.
     */
    private int spend_single;

    /**
     * Raw resource ids for unit 0; unit i maps to the first id plus i, so each resource series has
     * to be numbered consecutively in unit order.
     */
    private int firstBookRawId, firstExplainRawId;
    /**
     * Row last opened. It is highlighted in the list, restored from preferences for this term in
     * initView and saved back in onDestroy.
     */
    private int clickPosition;

    /**
     * Offset added to termIndex to form the key used for preferences and the download records;
     * both fields below hold the same sum.
     */
    private int termAddValue;
    private int termindex_and_addvalue;
    private int termOriginIndex_addvalue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);

        // initView must run first, since it creates listAdapter, which changeView then refreshes.
        initView();
        changeView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login state and files on disk may both have changed while another screen was in front,
        // so the button is rechecked on each resume.
        checkDownLoadAllBtnState();
        if (!isCreate) {
            listAdapter.notifyDataSetChanged();
        }

        isCreate = false;
    }

    public void initView() {
        // All of the term's arrays and paths come from these extras; without a bundle they keep
        // their default values.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
            setTopbarTitle(bundle.getString(Constant.EXTRA_TERM_NAME));
            storePathDir = bundle.getString(Constant.EXTRA_STORE_PATH);
            urlPathTerm = bundle.getString(Constant.EXTRA_URL_PATH_TERM);
            termCountArray = bundle.getIntArray(Constant.EXTRA_TERM_COUNT_ARRAY);
            unitNameArray = bundle.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
            havePracticeArray_rjb = bundle.getIntArray(Constant.EXTRA_PRACTICE_HAVE_ARRAY);
            singleUnitFileSize = bundle.getIntArray(Constant.EXTRA_FILE_SIZE_ARRAY);
            firstBookRawId = bundle.getInt(Constant.EXTRA_BOOK_FIRST_RAW_ID);
            firstExplainRawId = bundle.getInt(Constant.EXTRA_EXPLAIN_FIRST_RAW_ID);
            termAddValue = bundle.getInt(Constant.EXTRA_TERM_ADD_VALUE);
            tongjiStr = bundle.getString(Constant.EXTRA_TONGJI_STR);
            termindex_and_addvalue = termIndex + termAddValue;
            termOriginIndex_addvalue = termIndex + termAddValue;
        }

        // Opens the store of past unit downloads that checkIsAgoDownload, getShouldLoadUnitCount
        // and the row prices consult.
        agoDownloadedHelper = new DataDownloadHelper();
        agoDownloadedHelper.openDownload(this);

        largest_free_count = Constant.LARGEST_FREE_COUNT_WORD_BOOK;
        spend_single = Constant.SPEND_SINGLE_POINTS_WORD_BOOK;

        downloadAllBtn = (Button) findViewById(R.id.unit_download_all);
        mListView = (ListView) findViewById(R.id.unit_listview);
        listAdapter = new UnitListAdapter();
        mListView.setAdapter(listAdapter);

        progressDialog = new MyProgressDialog(this, night());

        // The last opened row and the scroll offset are stored per term key, so each term reopens
        // where the user left it.
        clickPosition = PrefUtil.getUnitLastClickIndex(mContext, termindex_and_addvalue);
        mListView.setSelection(PrefUtil.getListViewScrollIndex(mContext, termindex_and_addvalue));
        loadManager = LoadDataManager.getInstance(this);

        // The top bar's right icon is turned into the delete action for this term's downloaded
        // files.
        ImageView delete_file = (ImageView) findViewById(R.id.topbar_right_iv);
        delete_file.setVisibility(View.VISIBLE);
        delete_file.setImageResource(R.drawable.ic_delete_file);
        delete_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFile();
            }
        });
    }

    /**
     * Two confirmations are needed before deleting. The files are removed on a background thread,
     * which reports back through exportHandler with what == 2. Only unit files named for this
     * term's indices are removed and missing ones are skipped; the download records are kept, so
     * those units then show a price of 0 points.
     */
    public void deleteFile() {
        new BuilderDialog(mContext) {
            @Override
            public void positiveDo(Dialog dialog) {
                dialog.cancel();

                new BuilderDialog(mContext) {
                    @Override
                    public void positiveDo(Dialog dialog) {
                        dialog.cancel();
                        showProgressDialog("文件删除中，请稍候...");

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < termCountArray[termIndex]; i++) {
                                    String filePath = storePathDir + termIndex + "_" + i + Constant.FILE_HOUZUI;
                                    File file = new File(filePath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                                // UI work cannot run on this worker thread, so completion is
                                // handed to the main thread through the handler.
                                exportHandler.sendEmptyMessage(2);
                            }
                        }).start();

                    }
                }.show("警告！！！", "确定删除吗？", "确定删除", "取消", false);
            }
        }.show("警告！！！", getResources().getString(R.string.delete_file_tip), "确定删除", "取消", false);
    }

    /**
     * This handler's 2 means deletion finished. In myHandler, 2 is MSG_CHANGE_PROGRESS.
     */
    Handler exportHandler = new Handler() {
        // Once deletion is finished, rows and the download-all button are recomputed because
        // unitFileExist now finds the files missing.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    stopProgressDialog();
                    showToast("删除成功");

                    listAdapter.notifyDataSetChanged();
                    checkDownLoadAllBtnState();
                    break;
            }
        }
    };

    /**
     * Runs after each file that downloaded successfully. A unit already in the records increments
     * subAgoDownloadValue so it is not charged twice; a new unit is recorded instead. Example: a
     * batch of 3 units where 1 was recorded earlier gives succedCount 3, subAgoDownloadValue 1 and
     * a charge for 2 units.
     */
    private void checkIsAgoDownload(int unitIndex) {
        if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, unitIndex)) {// 假如该课文已经被下载了
            subAgoDownloadValue++;
        } else {// 否则再做插入数据库操作
            agoDownloadedHelper.insertDownloadData(termOriginIndex_addvalue, unitIndex);
        }
    }

    public void changeView() {
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Main-thread receiver for messages from the download threads and the dialogs; it is the only
     * place progress UI and charging are driven from.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.MSG_SHOW_DIALOG:// 弹出progressDialog
                    // For MSG_SHOW_DIALOG, obj is the total byte count for this run, a unit size
                    // or the batch size, and becomes the progress maximum.
                    if (msg.obj != null) {
                        progressDialog.setMax(Integer.valueOf(msg.obj.toString()));
                    }

                    if (progressDialog != null && !progressDialog.isShowing()) {
                        // When the dialog opens it starts at mLoadCount, so a resumed file shows
                        // its earlier bytes right away; zero means no data has arrived yet.
                        if (mLoadCount == 0) {
                            progressDialog.setProgress(0);
                            progressDialog.setTip("服务器连接中，请稍候...");
                        } else {
                            progressDialog.setProgress((int) mLoadCount);
                            progressDialog.setTip("文件下载中，请稍候...");
                        }

                        progressDialog.show();
                    }
                    break;
                case Constant.MSG_CHANGE_PROGRESS:
                    // obj is the cumulative mLoadCount as a Long, converted through its string
                    // form to an int progress value.
                    if (msg.obj != null) {
                        progressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
                        progressDialog.setTip("文件下载中，请稍候...");
                    }
                    break;
                case Constant.MSG_NO_POINTS:// 跳到学币页面

                    isShowPoints = true;// 点击了某一单元即赋值，表示未登录用户也显示学币字眼

                    // The tip text for the payment screen depends on the term kind, and the
                    // per-unit price is passed as a string.
                    Bundle bundle = new Bundle();
                    if (termAddValue == Constant.LANG_ZERO_TERM) {
                        bundle.putString(Constant.EXTRA_POINTS_TIP, getResources().getString(R.string.points_top_tip03));
                    } else if (termAddValue == Constant.EXAM_BEISONG_ZERO_TERM) {
                        bundle.putString(Constant.EXTRA_POINTS_TIP, getResources().getString(R.string.points_top_tip02));
                    } else {
                        bundle.putString(Constant.EXTRA_POINTS_TIP, getResources().getString(R.string.points_top_tip01));
                    }

                    bundle.putString(Constant.EXTRA_POINTS_TIP_VALUE, "" + spend_single);
                    gotoActivity(bundle, WXPayEntryActivity.class, false);
                    break;
                case Constant.MSG_CHECK_DOWNLOAD_ALL_BTN_STATE:
                    checkDownLoadAllBtnState();
                    break;
                case Constant.MSG_DOWNLOAD_RESULT:
                    // MSG_DOWNLOAD_RESULT arrives once per download run. The else branch also
                    // covers a run where nothing failed and nothing counted as succeeded, such as a
                    // resumed file that was already complete.
                    if (failedCount == 0 && succedCount > 0) {// 成功
                        // A clean run: the dialog closes and every success across this run and any
                        // automatic retries before it is charged in one call, then the counters
                        // are cleared.
                        cancelProgressDialog();
                        showToast("下载成功");

                        subPoints(succedCount);
                        succedCount = 0;
                        failedTimes = 0;
                    } else {
                        failedTimes++;
                        // Failures 1 to 4 restart the same run automatically. The fifth shows the
                        // dialog, so at most five runs happen before the user is asked.
                        if (failedTimes > 4) {// 失败提示框
                            cancelProgressDialog();// 取消progressDialog的显示

                            // Units that did finish during failed runs are still charged before
                            // the user is offered to continue.
                            if (succedCount > 0) {
                                subPoints(succedCount);
                                succedCount = 0;
                            }

                            failedTimes = 0;

                            // arg1 and obj carry the position and the downloadAll flag of the
                            // failed run, so continuing repeats the same request.
                            showDownloadFailedDialog(msg.arg1, Boolean.valueOf(msg.obj.toString()));
                        } else {// 继续下载
                            // reload is false here, so files already partly written resume through
                            // downResumeFile instead of starting over.
                            download(msg.arg1, termIndex, Boolean.valueOf(msg.obj.toString()), false);
                        }
                    }
                    // Both branches recheck the button, because completed units may have hidden
                    // it.
                    checkDownLoadAllBtnState();
                    failedCount = 0;
                    break;
            }
        }
    };

    /**
     * The completed percentage compares mLoadCount with the batch total or with the unit size.
     * Confirming restarts the same request without reload, so partial files resume.
     */
    private void showDownloadFailedDialog(final int unitindex, final boolean downloadAll) {

        new BuilderDialog(this) {
            @Override
            public void positiveDo(Dialog dialog) {
                dialog.cancel();
                download(unitindex, termIndex, downloadAll, false);
            }
        }.show("提示", downloadAll ? CommonUtil.getUrlTag() + "已下载（" + CommonUtil.getPercentStr(mLoadCount, allShouldLoadFileSize) + "）" + "，部分文件下载中断，点击下方按钮，可以继续下载。\n" + getExceptionShowStr()
                : CommonUtil.getUrlTag() + "已下载（" + CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[unitindex]) + "），部分文件下载中断，点击下方按钮，可以继续下载。\n" + getExceptionShowStr(), "继续下载", "取消", false);
    }

    /**
     * Progress is reset to zero before closing so the next run does not briefly show the old
     * value, and rows are redrawn to mark units just completed.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.cancel();
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the button only when a username is saved and at least one unit is incomplete, and
     * reinstalls its listener on every call. A click checks the storage permission, restores the
     * storage root if needed, compares points with the cost of all remaining units, and then asks
     * for confirmation.
     */
    public void checkDownLoadAllBtnState() {
        if (PrefUtil.getUsername(mContext) != null && !isAllFileAlreadyDownload()) {
            downloadAllBtn.setVisibility(View.VISIBLE);
            downloadAllBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (!CommonUtil.isHavePermissonSd(mContext)) {
                        new BuilderDialog(mContext) {
                            @Override
                            public void positiveDo(Dialog dialog) {
                                dialog.cancel();
                                ActivityCompat.requestPermissions(UnitBookActivity.this, HomeGroupActivity.BASIC_PERMISSIONS, 12);
                            }
                        }.show("提示", getResources().getString(R.string.get_write_permission_tip),
                                "去授权", "取消", false);
                        return;
                    }

                    // With no storage root known, it is restored from preferences and the derived
                    // paths are reset; otherwise initOriginViewAndData is called.
                    if (Constant.WORDS_DIR_PATH == null) {
                        String filsPath = PrefUtil.get_ROOT_PATH(mContext);// 查询文件路径
                        if (filsPath != null) {
                            Constant.WORDS_DIR_PATH = filsPath;
                            CommonUtil.setAllPath(mContext);

                            setClickResumePath();
                            listAdapter.notifyDataSetChanged();
                        } else {
                            initOriginViewAndData(false, false);
                        }
                    }

                    // Only units neither complete on disk nor already in the records are priced.
                    // Example: 4 missing units, one already recorded, at 5 points each need 15
                    // points.
                    int shouldLoadCount = getShouldLoadUnitCount();
                    int points = getPoints();
                    if (points < spend_single * shouldLoadCount) {// 当前学币不足以完全下载本册
                        new BuilderDialog(mContext) {
                            @Override
                            public void positiveDo(Dialog dialog) {
                                dialog.cancel();
                                myHandler.sendEmptyMessage(Constant.MSG_NO_POINTS);
                            }
                        }.show("提示", "全部下载共需要" + (spend_single * shouldLoadCount) + "学币,当前帐号的学币余额为" + points + "，余额不足，是否充值？", "去充值", "取消", false);
                    } else {
                        BuilderDialog dialog = new BuilderDialog(mContext) {
                            @Override
                            public void positiveDo(Dialog dialog) {
                                dialog.cancel();
                                // The unit count is passed as the index, and DownloadThread loops
                                // over units below it.
                                download(termCountArray[termIndex], termIndex, true, false);
                            }
                        };

                        // Bytes still missing across the term; mLoadCount restarts at zero because
                        // downResumeFile and downloadFile add only the bytes they receive.
                        // Example: sizes 100 and 200 with 40 bytes of unit 0 on disk give 260.
                        allShouldLoadFileSize = getAllUnloadFileSizeInt();
                        mLoadCount = 0;

                        String showStr;
                        // On a non-Wi-Fi connection the text adds a warning about mobile data.
                        if (CommonUtil.isWifi(mContext)) {
                            showStr = "本册剩余课文的课件总大小为：" + formatFileSize((int) allShouldLoadFileSize) + "，下载共需花费 " + shouldLoadCount * spend_single + " 学币，当前帐号的学币余额为" + points + "。";
                        } else {
                            showStr = "本册剩余课文的课件总大小为：" + formatFileSize((int) allShouldLoadFileSize) + "（请留意手机流量），下载共需花费 " + shouldLoadCount * spend_single + " 学币，当前帐号的学币余额为" + points + "。";
                        }

                        dialog.show("提示", showStr, "下载(" + shouldLoadCount * spend_single + "学币)", "取消", false);
                    }
                }
            });
        } else {
            downloadAllBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void resultOperate_granted() {
        itemClick(tempPosition);
    }

    /**
     * A complete unit opens PlayerBookActivity with its term, unit, resource ids, name and file
     * path; an incomplete one goes to the download confirmation. The storage permission and root
     * path are checked first, the same way as for the download-all button.
     */
    private void itemClick(final int position) {
        if (!CommonUtil.isHavePermissonSd(mContext)) {
            new BuilderDialog(mContext) {
                @Override
                public void positiveDo(Dialog dialog) {
                    dialog.cancel();
                    tempPosition = position;
                    ActivityCompat.requestPermissions(UnitBookActivity.this, HomeGroupActivity.BASIC_PERMISSIONS, 10);
                }
            }.show("提示", getResources().getString(R.string.get_write_permission_tip),
                    "去授权", "取消", false);
            return;
        }

        if (Constant.WORDS_DIR_PATH == null) {
            String filsPath = PrefUtil.get_ROOT_PATH(mContext);// 查询文件路径
            if (filsPath != null) {
                Constant.WORDS_DIR_PATH = filsPath;
                CommonUtil.setAllPath(mContext);

                setClickResumePath();
                listAdapter.notifyDataSetChanged();
            } else {
                initOriginViewAndData(false, false);
            }
        }

        if (unitFileExist(termIndex, position)) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);// 册号
            bundle.putInt(Constant.EXTRA_UNIT_INDEX, position);
            bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, getRawExplainId(position));

            // Text from the first "z" onward is dropped, and for names starting with one of the
            // listed prefixes, so is everything up to the first "_". Example: "第1_ABCzXYZ" becomes
            // "ABC". Without a "_", indexOf gives -1 and the whole name is kept.
            String unitName = unitNameArray[position];
            int pointIndex = unitName.indexOf("z");
            if (pointIndex != -1) {
                unitName = unitName.substring(0, pointIndex);
            }

            if (unitName.startsWith("第") || unitName.startsWith("课外") || unitName.startsWith("（")) {
                unitName = unitName.substring(unitName.indexOf("_") + 1);
            }

            bundle.putString(Constant.EXTRA_UNIT_NAME, unitName);
            bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, termAddValue);
            bundle.putInt(Constant.EXTRA_WORD_RAW_ID, getRawTextId(position));// raw中的循环播放的原文文件
            // The path is passed without the FILE_HOUZUI suffix that the download code appends.
            bundle.putString(Constant.EXTRA_WORD_PATH, storePathDir + termIndex + "_" + position);// sd卡中的课文文件
            // havePracticeArray_rjb is read only when termAddValue is neither EXAM_BEISONG_ZERO_TERM
            // nor LANG_ZERO_TERM, so it may be absent for those.
            if (termAddValue == Constant.EXAM_BEISONG_ZERO_TERM) {
                bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);
            }else if (termAddValue == Constant.LANG_ZERO_TERM) {
                bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);
            }else {
                bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, havePracticeArray_rjb[position] == 1);
            }

            if (singleUnitFileSize[position] == 0) {// 是未扩充内容
                gotoActivity(bundle, PlayerBookActivity.class, false);
            } else {// 是扩充内容
                if (termAddValue == Constant.LANG_ZERO_TERM) {
                    gotoActivity(bundle, PlayerBookActivity.class, false);
                } else {
                    gotoActivity(bundle, PlayerBookActivity.class, false);
                }
            }

            // Remembered so the row is highlighted and saved in onDestroy.
            clickPosition = position;
        } else {
            downloadOrReload(position, false);
        }
    }

    /**
     * A long press offers a re-download only for a unit that needs a download and is already
     * complete.
     */
    private void itemLongClick(final int position) {
        if (singleUnitFileSize[position] > 0) {// 是扩充内容
            if (unitFileExist(termIndex, position)) {// 文件已下载
                downloadOrReload(position, true);
            }
        }
    }

    /**
     * Builds a confirmation dialog whose text depends on whether the file is partly present. On
     * confirm, the download starts if it is a reload, if points cover one unit, or if no username
     * is saved, the stored free count is below largest_free_count and downloadFull() is false.
     * Otherwise zero points go straight to payment, and a positive balance first shows a top-up
     * prompt.
     */
    public void downloadOrReload(final int unitIndex, final boolean reload) {

        BuilderDialog dialog = new BuilderDialog(mContext) {
            @Override
            public void positiveDo(Dialog dialog) {
                dialog.cancel();

                int points = getPoints();
                // A reload is never charged at this step; the user already owns the unit.
                if (reload || points >= spend_single || (PrefUtil.getUsername(mContext) == null && PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mContext) < largest_free_count && !downloadFull())) {
                    download(unitIndex, termIndex, false, reload);
                } else {
                    if (points == 0) {
                        myHandler.sendEmptyMessage(Constant.MSG_NO_POINTS);
                    } else {
                        new BuilderDialog(mContext) {
                            @Override
                            public void positiveDo(Dialog dialog) {
                                dialog.cancel();
                                myHandler.sendEmptyMessage(Constant.MSG_NO_POINTS);
                            }
                        }.show("提示", "下载共需要" + spend_single + "学币,当前帐号仅剩余" + points + "，是否充值？", "去充值", "取消", false);
                    }
                }
            }
        };

        if (reload) {
            // A reload deletes the file before writing again, so progress starts from zero.
            mLoadCount = 0;
            dialog.show("提示", "如果出现无法播放语音的情况，可以重新下载文件。你确定要重新下载吗?", "重新下载", "取消", false);
        } else {
            String haveStr = "";
            String path = storePathDir + termIndex + "_" + unitIndex + Constant.FILE_HOUZUI;
            File file = new File(path);
            // A partial file sets mLoadCount to its length, so progress continues where it
            // stopped. Example: an expected 1,000,000 bytes with 250,000 on disk shows 25% done
            // and 750,000 remaining.
            if (file.exists()) {// 文件存在
                mLoadCount = file.length();
                haveStr = "你已下载该课文的部分文件（" + CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[unitIndex]) + "），剩余文件总大小为：" + formatFileSize((int) (singleUnitFileSize[unitIndex] - mLoadCount));
            } else {
                haveStr = "该篇课文的原文、配音、讲解、练习等文件总大小为：" + formatFileSize(singleUnitFileSize[unitIndex]);
                mLoadCount = 0;
            }

            if (!CommonUtil.isWifi(mContext)) {
                haveStr += " ，请留意您的手机流量。";
            } else {
                haveStr += "。";
            }

            dialog.show("提示", haveStr, "下载", "取消", false);
        }
    }

    /**
     * 返回 原文文件的R.raw. 的Int值
     */
    public int getRawTextId(int index) {
        // No range check; the index is simply added to the first id.
        return firstBookRawId + index;
    }

    /**
     * 返回 解析文件的R.raw. 的Int值
     */
    private int getRawExplainId(int index) {
        // Zero or -1 means the term has no explanation resources, and -1 is passed on to the
        // player in that case.
        if (firstExplainRawId == 0 || firstExplainRawId == -1) {
            return -1;
        } else {
            return firstExplainRawId + index;
        }
    }

    public void download(final int index, final int termIndex, final boolean downloadAll, final boolean reload) {
        // Network and file I/O run on a new thread; the results come back only through myHandler
        // messages.
        DownloadThread down = new DownloadThread(index, termIndex, downloadAll, reload);
        new Thread(down).start();
    }

    /**
     * One run downloads one unit, or every incomplete unit when downloadAll is set, then posts
     * MSG_DOWNLOAD_RESULT. The counters it changes are activity fields also read on the main thread.
     */
    class DownloadThread implements Runnable {
        private int position;
        private int termIndex;
        private boolean downloadAll;
        private boolean reload;

        public DownloadThread(int position, int termIndex, boolean downloadAll, boolean reload) {
            this.position = position;
            this.downloadAll = downloadAll;
            this.termIndex = termIndex;
            this.reload = reload;
        }

        public void run() {
            // failedCount is reset for each run, and MSG_DOWNLOAD_RESULT judges the run by it.
            failedCount = 0;
            // succedCount still holds the earlier runs' successes, charged when the retries end.
            int succedBefore = succedCount;
            // The first message sets the progress maximum and opens the dialog before any bytes
            // arrive.
            Message msg = new Message();
            msg.what = Constant.MSG_SHOW_DIALOG;

            if (downloadAll) {
                // allShouldLoadFileSize is a long and singleUnitFileSize an int. MSG_SHOW_DIALOG
                // parses either one through toString(), so the value has to fit in an int.
                msg.obj = allShouldLoadFileSize;
                myHandler.sendMessage(msg);

                // Complete units are skipped, including units with size 0, which unitFileExist
                // reports as present.
                for (int i = 0; i < position; i++) {
                    if (!unitFileExist(termIndex, i)) {
                        downloadSingle(i, false);
                    }
                }
            } else {
                msg.obj = singleUnitFileSize[position];
                myHandler.sendMessage(msg);
                // Only a single-unit run can be a reload.
                downloadSingle(position, reload);
            }

            // This must run before MSG_DOWNLOAD_RESULT is sent, because the handler zeroes succedCount
            // after charging.
            HomeGroupActivity.countFromFile += succedCount - succedBefore;
            // The running total is written to a file so it persists.
            CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);

            msg = new Message();
            msg.what = Constant.MSG_DOWNLOAD_RESULT;
            // arg1 and obj let MSG_DOWNLOAD_RESULT retry with the same arguments. When downloadAll
            // is true, position here is the unit count of the term. The Boolean comes back through
            // its string form.
            msg.arg1 = position;
            msg.obj = downloadAll;
            myHandler.sendMessage(msg);
        }
    }

    /**
     * The file URL joins the server root, the term path, the term index, "/unit" plus the index
     * and the FILE_MP3 suffix. A success is checked against the records; a failure is counted for
     * this run and CommonUtil.changeUriIp is called before the next attempt.
     */
    public void downloadSingle(final int unitindex, boolean reload) {
        String urlPathFile = Constant.URL_IP + Constant.URL_DIR_ROOT + urlPathTerm + ("" + termIndex) + ("/unit" + unitindex);
        boolean downloadMp3 = downloadFile(urlPathFile + Constant.FILE_MP3, storePathDir + termIndex + "_" + unitindex + Constant.FILE_HOUZUI, reload);

        if (downloadMp3) {
            checkIsAgoDownload(unitindex);
        } else {
            failedCount++; // 计数，下载失败的文件个数

            //进行替换IP
            CommonUtil.changeUriIp(this);
        }
    }

    /**
     * 扣除学币
     */
    private void subPoints(int subCount) {
        // Subtracts already-recorded units, adds the rest to the stored download count, and lowers
        // local points (clamped at 0) only when the balance is positive. Example: subCount 3,
        // subAgoDownloadValue 1, 5 points each, balance 12 gives 2 units charged, a local balance
        // of 2 and subValue 10. The server call then runs on a background thread: success
        // overwrites the local balance, failure adds subValue to the stored failed-spend total.
        int points = PrefUtil.getPoints(this);

        subCount = subCount - subAgoDownloadValue;
        // The reset must follow the subtraction so the next charge starts without earlier offsets.
        subAgoDownloadValue = 0;

        int count = PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mContext) + subCount;
        PrefUtil.save_DOWNLOAD_COUNT_BOOK_RJB(mContext, count);

        // With a zero balance nothing is deducted and the server is not called, although the
        // download count above was still raised.
        if (points > 0) {
            points -= spend_single * subCount;

            if (points <= 0) {
                points = 0;
            }
            PrefUtil.savePoints(this, points);

            final int subValue = spend_single * subCount;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ChangePointBean bean = loadManager.getSpendPointBean(subValue);
                    if (bean != null && bean.getCode() == 1) {
                        PrefUtil.savePoints(mContext, bean.getCountPoints());
                    } else {
                        int value = PrefUtil.getPOINT_SPEND_FAILED(mContext);
                        PrefUtil.savePOINT_SPEND_FAILED(mContext, value + subValue);
                    }

                    try {
                        // The unit count is recovered as subValue / spend_single; any failure of
                        // this call is ignored.
                        loadManager.getTongjiBean(tongjiStr, subValue / spend_single);
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

    /**
     * An existing file resumes unless alwayReload is set, in which case it is deleted and fetched
     * again. A fresh download streams in 100 KB chunks, adds each to mLoadCount and posts progress
     * per chunk. It succeeds, and increments succedCount, only when the result is at least 10,000
     * bytes. On an exception the partly written file is kept, so the next attempt resumes it.
     */
    public boolean downloadFile(String strurl, String path, boolean alwayReload) {

        File f = new File(path);
        if (f.exists()) {
            if (!alwayReload) {
                return downResumeFile(strurl, path);
            } else {
                f.delete();
            }
        }

        boolean bRet = false;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            URL url = new URL(strurl);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(Constant.CONN_TIME_OUT);
            conn.setReadTimeout(Constant.READ_TIME_OUT);
            InputStream is = conn.getInputStream();
            bis = new BufferedInputStream(is);

            bos = new BufferedOutputStream(new FileOutputStream(f, false));
            byte[] buffer = new byte[100 * 1024];
            int readSize = 0;

            while ((readSize = bis.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, readSize);
                mLoadCount += readSize;

                Message msg = new Message();
                msg.obj = mLoadCount;
                msg.what = Constant.MSG_CHANGE_PROGRESS;
                myHandler.sendMessage(msg);

            }
            bos.flush();
            // Files under 10,000 bytes are deleted and treated as failures.
            if (f.length() < 10 * 1000) {
                f.delete();
            } else {
                bRet = true;
                succedCount++;
            }

        } catch (Exception e) {
            exceptionDownload = e.toString();
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }// try/catch
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }// try/catch
        }// try/finally

        return bRet;
    }


    /**
     * 断点续传下载文件
     */
    public boolean downResumeFile(String fileurl, String path) {
        // 要写入的文件，如果不存在就创建
        HttpURLConnection con = null;
        RandomAccessFile raf = null;
        try {
            File file = new File(path);
            // 判断文件是否存在，如果不存在就创建
            if (!file.exists()) {
                file.createNewFile();
            }
            // 以"rw"方式对该文件进行写操作
            raf = new RandomAccessFile(new File(path), "rw");
            // 先得到当前文件的长度，此方法获取的是byte字节的长度
            long position = raf.length();
            // 指定从文件的position位置开始写数据
            raf.seek(position);
            // 用Url地址类来得到连接对象,
            URL url = new URL(fileurl);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(Constant.CONN_TIME_OUT);
            con.setReadTimeout(Constant.READ_TIME_OUT);
            con.setRequestProperty("User-Agent", "NetFox");
            // 设置已经下载多少字节数据，也是断点的重点。下次开始只需填写position位置
            con.setRequestProperty("RANGE", "bytes=" + position + "-");
            byte[] data = new byte[1024];
            int readSize = 0;
            InputStream ins = con.getInputStream();
            // 判断起始位移length是否大于从网络上获得的内容+起始位移，解决无限循环下载
            if (position >= con.getContentLength() + position) {
                return true;
            } else {
                while ((readSize = ins.read(data)) != -1) {
                    // 先写入indexFile
                    raf.write(data, 0, readSize);
                    // Only new bytes are added, which is why callers preset mLoadCount to the
                    // length already on disk.
                    mLoadCount += readSize;

                    Message msg = new Message();
                    msg.obj = mLoadCount;
                    msg.what = Constant.MSG_CHANGE_PROGRESS;
                    myHandler.sendMessage(msg);
                }
                ins.close();
                raf.close();
                succedCount++;
                return true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            exceptionDownload = e.toString() + "resume";
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                }
            }
        }

        return false;
    }

    /**
     * True only when every unit index of the term passes unitFileExist; an empty term gives true.
     */
    public boolean isAllFileAlreadyDownload() {
        for (int i = 0; i < termCountArray[termIndex]; i++) {
            if (!unitFileExist(termIndex, i)) {
                return false;
            }
        }
        return true;
    }

    public String getAllUnloadFileSizeStr() {
        return formatFileSize(getAllUnloadFileSizeInt());
    }

    /**
     * Total expected size minus all bytes on disk. Partial files count toward the loaded sum, so
     * the result is what still has to be transferred.
     */
    public int getAllUnloadFileSizeInt() {
        int sumSize = 0;
        int sumLoaded = 0;

        // 把所有未下载的单元资源找出来
        for (int i = 0; i < termCountArray[termIndex]; i++) {
            String path = storePathDir + termIndex + "_" + i + Constant.FILE_HOUZUI;
            File file = new File(path);
            if (file.exists()) {// 文件存在
                sumLoaded += file.length();
            }

            sumSize += singleUnitFileSize[i];
        }

        return sumSize - sumLoaded;
    }


    /**
     * Counts units neither complete on disk nor already in the records, which is the number a
     * batch download will charge for.
     */
    private int getShouldLoadUnitCount() {
        int count = 0;

        for (int i = 0; i < unitNameArray.length; i++) {
            if (unitFileExist(termIndex, i)) {
                continue;
            }

            if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, i)) {
                continue;
            }

            count += 1;
        }

        return count;
    }

    /**
     * 该文件是否已经下载
     */
    public boolean unitFileExist(int termIndex, int unitIndex) {

        // A unit counts as downloaded when its file on disk is at least the expected size, so
        // partial files count as not downloaded.
        if (singleUnitFileSize[unitIndex] == 0) {// 没有下载的话，不需判断
            return true;
        }

        long fileLength = 0;
        String path = storePathDir + termIndex + "_" + unitIndex + Constant.FILE_HOUZUI;
        File file = new File(path);
        if (file.exists()) {// 文件存在
            fileLength += file.length();
        }

        if (fileLength >= singleUnitFileSize[unitIndex]) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rows are keyed only by position in unitNameArray; getItem and getItemId carry no data.
     */
    class UnitListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return unitNameArray == null ? 0 : unitNameArray.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Colours and backgrounds that depend only on the theme are set once when the row is
            // inflated; per-position state is set below on each bind.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_unit_play, parent, false);
                holder = new ViewHolder();
                holder.lineLayout = (RelativeLayout) convertView.findViewById(R.id.item_unit_line_layout);
                if (isNight) {
                    holder.lineLayout.setBackgroundResource(R.drawable.btn_item_click_selector_night);
                } else {
                    holder.lineLayout.setBackgroundResource(R.drawable.btn_word_more_selector);
                }

                holder.itemRight = (ImageView) convertView.findViewById(R.id.item_right);
                holder.itemTag = (ImageView) convertView.findViewById(R.id.item_unit_tag);

                holder.lineIv = (ImageView) convertView.findViewById(R.id.item_unit_line);
                holder.lineIv.setBackgroundColor(lineResColor);

                holder.wordTextView = (TextView) convertView.findViewById(R.id.item_unit_textview);
                holder.wordTextView.setTextColor(selectTextColor);

                holder.unitLineIv = (ImageView) convertView.findViewById(R.id.item_unit_line_unitname);
                holder.unitLineIv.setBackgroundColor(lineResColor);

                holder.unitNameTextView = (TextView) convertView.findViewById(R.id.item_unit_textview_unitname);

                holder.authorTextView = (TextView) convertView.findViewById(R.id.item_unit_author);

                holder.textView_price = (TextView) convertView.findViewById(R.id.item_unit_textview_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Recycled rows keep their previous state, so the price visibility and the text colour
            // are reset before each bind.
            holder.textView_price.setVisibility(View.GONE);
            holder.textView_price.setText(spend_single + "学币");
            holder.wordTextView.setTextColor(normalTextColor);
            if (clickPosition == position) {
                holder.wordTextView.setTextColor(getResources().getColor(R.color.common_blue_color));
            }

            if (unitFileExist(termIndex, position)) {
                holder.itemRight.setVisibility(View.VISIBLE);
            } else {
                holder.itemRight.setVisibility(View.INVISIBLE);

                // Incomplete units show a price only with a saved username or after the payment
                // screen was opened; recorded units show 0 since subPoints will not charge them.
                if (PrefUtil.getUsername(mContext) != null || isShowPoints) {
                    holder.textView_price.setVisibility(View.VISIBLE);

                    if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)) {// 假如该课文已经被下载了
                        holder.textView_price.setText("0 学币");
                    } else {
                        holder.textView_price.setText(spend_single + "学币");
                    }
                }
            }

            // The tag marks units that need a download.
            if (singleUnitFileSize[position] == 0) {
                holder.itemTag.setVisibility(View.GONE);
            } else {
                holder.itemTag.setVisibility(View.VISIBLE);
            }

            // Text after the first "z" is the author and text before it the title; titles with one
            // of the listed prefixes are split at the first "_" into a heading and a title.
            // Example: "第1_ABCzXYZ" gives heading "第1", title "ABC" and author "XYZ".
            String showStr = unitNameArray[position];
            String authorStr = "";
            int pointIndex = showStr.indexOf("z");
            if (pointIndex != -1) {
                authorStr = showStr.substring(pointIndex + 1);
                showStr = showStr.substring(0, pointIndex);
            }
            holder.authorTextView.setText(authorStr);


            holder.unitNameTextView.setVisibility(View.GONE);
            holder.unitLineIv.setVisibility(View.GONE);
            if (showStr.startsWith("第") || showStr.startsWith("课外") || showStr.startsWith("（")) {
                String str1 = showStr.substring(0, showStr.indexOf("_"));
                String str2 = showStr.substring(showStr.indexOf("_") + 1);

                holder.unitNameTextView.setText(str1);
                holder.wordTextView.setText(str2);
                holder.unitNameTextView.setVisibility(View.VISIBLE);
                holder.unitLineIv.setVisibility(View.VISIBLE);
            } else {
                holder.wordTextView.setText(showStr);
            }

            // Listeners are set again on each bind so a recycled row acts on its current position.
            holder.lineLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    itemClick(position);
                }
            });
            holder.lineLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClick(position);
                    // Returning true consumes the long press, so no click fires after it.
                    return true;
                }
            });

            return convertView;
        }
    }

    /**
     * Caches each row's views in the row's tag so getView does not look them up again on every
     * bind.
     */
    static class ViewHolder {
        RelativeLayout lineLayout;
        ImageView itemRight, itemTag;
        ImageView unitLineIv;
        TextView unitNameTextView;
        TextView wordTextView, authorTextView, textView_price;
        ImageView lineIv;
    }

    /**
     * Replaces known server addresses with placeholders, then returns the text from the first ":"
     * on, dropping the exception class name. Example: "java.net.SocketTimeoutException: timeout"
     * gives ": timeout". The field itself is rewritten, so the masking persists.
     */
    public String getExceptionShowStr() {
        try {
            if (exceptionDownload == null) {
                return "";
            } else {
                // 隐藏服务器地址
                exceptionDownload = exceptionDownload.replace("203.0.113.1", "ip1");
                exceptionDownload = exceptionDownload.replace("203.0.113.2", "ip2");
                exceptionDownload = exceptionDownload.replace("203.0.113.3", "ip3");
                exceptionDownload = exceptionDownload.replace("203.0.113.4", "ip4");
                exceptionDownload = exceptionDownload.replace("203.0.113.5", "ip5");
                int index = exceptionDownload.indexOf(":");
                if (index != -1) {
                    return exceptionDownload.substring(index);
                } else {
                    return exceptionDownload;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // If the last opened row is 0, above the first visible row, or at most 3 rows below it,
        // the first visible row is saved; otherwise the offset is first visible + 2. Example:
        // first visible 10, clicked 15 gives 15 - 10 = 5, which is more than 3, so 12 is saved.
        int firstIndex = mListView.getFirstVisiblePosition();//第一个

        if (clickPosition == 0 || (clickPosition - firstIndex <= 3)) {

            PrefUtil.saveListViewScrollIndex(mContext, termindex_and_addvalue, firstIndex);

        } else {
            PrefUtil.saveListViewScrollIndex(mContext, termindex_and_addvalue, firstIndex + 2);
        }

        PrefUtil.saveUnitLastClickIndex(mContext, termindex_and_addvalue, clickPosition);
    }
}
