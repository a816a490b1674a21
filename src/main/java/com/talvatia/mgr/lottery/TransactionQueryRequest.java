/*
 * Runs one of two queries, chosen by mode when the object is built: transaction records against
 * m04.do, or account entries against v03.do. buildRequest fills nine request name/value slots,
 * whose last two depend on mode, plus the reply names Rcd, RDesc and List. The setters then write
 * into those slots by index through setParam. When the reply list arrives, onListParsed turns each
 * list element into a Record or a TalvatiaAccountModel, stored in records or accounts. The reply
 * code and description go only to the callback that matches the current mode, and mode has no
 * setter, so it is fixed at construction.
 */
package com.talvatia.mgr.lottery;

import com.talvatia.mgr.model.TalvatiaAccountModel;
import com.talvatia.mgr.model.Record;
import com.talvatia.mgr.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 交易记录查询请求
 */
public class TransactionQueryRequest extends BaseRequest implements Serializable {

    private static final long SERIAL_VERSION = 1L;
    public static final int MODE_RECORD = 0; // 交易记录查询
    public static final int MODE_ACCOUNT = 1; // 账务查询
    public static final int MODE_RESERVED = 2;
    public static final int DEFAULT_MODE = MODE_ACCOUNT;
    public static final int MAX_ITEMS = 10;

    public static final int TYPE_RECORD_LIST = 0;
    public static final int TYPE_ACCOUNT_LIST = 1;

    private static final String[] RECORD_FIELD_NAMES = {"TranNo", "TranCd", "OAcc", "IAcc", "Amt", "Tm", "Sm",
            "Rcd", "RDesc","TranName","Reserved1","Reserved2"};
    private static final String[] ACCOUNT_FIELD_NAMES = {"c_dt", "c_tm", "c_amt", "book_digest"};
    /**
     * The no-argument constructor keeps this value, so it queries transaction records; pass
     * MODE_ACCOUNT to the other constructor to query account entries.
     */
    private int mode = MODE_RECORD; //默认为交易记录查询

    /**
     * 保存查询到的所有交易记录
     **/
    private List<Record> records;
    /**
     * 保存查询到的所有账务记录
     **/
    private List<TalvatiaAccountModel> accounts;

    /**
     * Returns the same list object held here, so a caller keeping it sees it emptied when the next
     * reply list is parsed.
     */
    public List<Record> getRecords() {
        return records;
    }

    /**
     * The list stored here is the one the next onListParsed in record mode clears before replacing
     * it.
     */
    public void setRecords(List<Record> records) {
        this.records = records;
    }

    public List<TalvatiaAccountModel> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<TalvatiaAccountModel> accounts) {
        this.accounts = accounts;
    }

    /**
     * 终端号
     */
    private String tid;
    /**
     * 登录号
     */
    private String lid;
    /**
     * 版本号
     */
    private String version;
    /**
     * 起始日期
     */
    private String beginDate;
    /**
     * 截至日期
     */
    private String endDate;
    /**
     * 起始位置
     */
    private String beginNum;
    /**
     * 结束位置
     */
    private String endNum;
    /**
     * 查询结果 RST
     */
    private String result;

    public TransactionQueryRequest() {
        buildRequest();
    }

    /**
     * mode is assigned before buildRequest because both the URL suffix and slots 7 and 8 depend on
     * it.
     */
    public TransactionQueryRequest(int mode) {
        this.mode = mode;
        buildRequest();
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
        setParam(0, tid);
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
        setParam(1, lid);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
        setParam(2, version);
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
        setParam(3, beginDate);
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
        setParam(4, endDate);
    }

    public String getBeginNum() {
        return beginNum;
    }

    public void setBeginNum(String beginNum) {
        this.beginNum = beginNum;
        setParam(5, beginNum);
    }

    public String getEndNum() {
        return endNum;
    }

    public void setEndNum(String endNum) {
        this.endNum = endNum;
        setParam(6, endNum);
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
        setParam(7, result);
    }

    @Override
    protected void buildRequest() {
        LogUtil.e("实例化", "实例化TransactionRecord");

        // Only MODE_RECORD and MODE_ACCOUNT add a path; any other mode leaves requestUrl as the
        // base URL.
        switch (mode) {
            case MODE_RECORD:
                requestUrl = requestUrl + "m04.do";
                break;
            case MODE_ACCOUNT:
                requestUrl = requestUrl + "v03.do";
                break;
            default:
                break;
        }

        fieldCount = 9;
        requestNames = new String[fieldCount];
        requestValues = new String[fieldCount];
        requestNames[0] = "Tid";
        // In both constructors these fields are still null here, so slots 0 to 6 start null and
        // are filled later by the setters.
        requestValues[0] = tid;
        requestNames[1] = "Lid";
        requestValues[1] = lid;
        requestNames[2] = "Ver";
        requestValues[2] = version;
        requestNames[3] = "BDt";
        requestValues[3] = beginDate;

        requestNames[4] = "EDt";
        requestValues[4] = endDate;
        requestNames[5] = "BNum";
        requestValues[5] = beginNum;
        requestNames[6] = "ENum";
        requestValues[6] = endNum;
        // Record queries send Rst then Rmk1, and account queries send Rmk1 then an empty Rmk2; for
        // any other mode, slots 7 and 8 stay null.
        switch (mode) {
            case MODE_RECORD:
                requestNames[7] = "Rst";
                requestValues[7] = result;
                requestNames[8] = "Rmk1";
                requestValues[8] = deviceModel;
                break;
            case MODE_ACCOUNT:
                requestNames[7] = "Rmk1";
                requestValues[7] = deviceModel;
                requestNames[8] = "Rmk2";
                requestValues[8] = "";
                break;
            default:
                break;
        }

        // The callbacks read only reply slots 0 and 1 (Rcd and RDesc); list items are turned into
        // objects in onListParsed.
        responseFieldCount = 3;
        responseNames = new String[responseFieldCount];
        responseValues = new String[responseFieldCount];
        responseNames[0] = "Rcd";
        responseNames[1] = "RDesc";
        responseNames[2] = "List";
    }

    public interface AccountCallback {
        void onResult(String code, String msg);
    }

    private AccountCallback accountListener;

    public void setAccountListener(AccountCallback listener) {
        this.accountListener = listener;
    }

    public interface RecordCallback {
        void onResult(String code, String msg);
    }

    private RecordCallback recordListener;
    public void setRecordListener(RecordCallback listener) {
        this.recordListener = listener;
    }

    @Override
    protected void onRequestSuccess() {
        // Only the listener matching mode is called, and only if it has been set; a listener
        // registered for the other mode is never called.
        switch (mode) {
            case MODE_RECORD:
                if(recordListener != null){
                    recordListener.onResult(responseValues[0], responseValues[1]);
                }
                break;
            case MODE_ACCOUNT:
                if (accountListener != null) {
                    accountListener.onResult(responseValues[0], responseValues[1]);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestError(String msg) {
        switch (mode) {
            case MODE_RECORD:
                if(recordListener != null){
                    // Record queries report the inherited DEFAULT_ERROR_CODE as the code and the
                    // error message as the description.
                    recordListener.onResult(DEFAULT_ERROR_CODE, msg);
                }
                break;
            case MODE_ACCOUNT:
                if(accountListener != null){
                    accountListener.onResult(msg, responseValues[1]);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onListParsed(List<Element> elements) {
        switch (mode) {
            case MODE_RECORD:
                // The old list is cleared before the reference is dropped, so a list handed out
                // earlier by getRecords is emptied too.
                if (records != null) {
                    records.clear();
                    records = null;
                }
                // A null or empty reply list leaves records null and returns without calling
                // super.onListParsed.
                if (elements == null || elements.size() == 0) {
                    return;
                }
                records = new ArrayList<>();
                // Each list element becomes one Record, even when none of its children match. For
                // example, children TranNo=123 and Amt=5.00 give a Record with trans_ssn "123" and
                // money "5.00". Unknown child names are skipped, and a repeated name keeps its
                // last value.
                for (Element e : elements) {
                    List<Element> subElements = e.elements();
                    Record record = new Record();
                    for (int i = 0; i < subElements.size(); i++) {
                        Element listE = subElements.get(i);
                        String filedName = listE.getName();
                        // getTextTrim drops leading and trailing whitespace, so " 5.00 " is stored
                        // as "5.00".
                        String fieldValue = listE.getTextTrim();

                        // Names are matched by index into RECORD_FIELD_NAMES, so reordering that
                        // array changes which setter each name reaches.
                        if (RECORD_FIELD_NAMES[0].equals(filedName)) {
                            // TranNo
                            record.setTrans_ssn(fieldValue);
                        } else if (RECORD_FIELD_NAMES[1].equals(filedName)) {
                            // TranCd
                            record.setRecordCode(fieldValue);
                        } else if (RECORD_FIELD_NAMES[2].equals(filedName)) {
                            // OAcc
                            record.setOutUserNO(fieldValue);
                        } else if (RECORD_FIELD_NAMES[3].equals(filedName)) {
                            // IAcc
                            record.setInUserNo(fieldValue);
                        } else if (RECORD_FIELD_NAMES[4].equals(filedName)) {
                            // Amt
                            record.setMoney(fieldValue);
                        } else if (RECORD_FIELD_NAMES[5].equals(filedName)) {
                            // Tm
                            record.setPayDate(fieldValue);
                        } else if (RECORD_FIELD_NAMES[6].equals(filedName)) {
                            // Sm
                            record.setTrans_sm(fieldValue);
                        } else if (RECORD_FIELD_NAMES[7].equals(filedName)) {
                            //Rcd
                            record.setRspCode(fieldValue);
                        } else if (RECORD_FIELD_NAMES[8].equals(filedName)) {
                            //RDesc
                            record.setRspDesc(fieldValue);
                        }else if(RECORD_FIELD_NAMES[9].equals(filedName)){
                            //TranName
                            record.setRecordName(fieldValue);
                        }else if(RECORD_FIELD_NAMES[10].equals(filedName)){
                            //Reserved1
                            record.setOrderId(fieldValue);
                        }else if(RECORD_FIELD_NAMES[11].equals(filedName)){
                            //Reserved2
                            record.setPayType(fieldValue);
                        }
                    }
                    if (record != null) {
                        records.add(record);
                    }
                }
                // The base handler is called only after records has been fully rebuilt.
                super.onListParsed(elements);
                break;
            case MODE_ACCOUNT:
                // The same clear-then-drop step as record mode, so a list obtained from
                // getAccounts is emptied as well.
                if (accounts != null) { //列表内容不为空时
                    accounts.clear(); //清空列表
                    accounts = null;
                }
                if (elements == null || elements.size() == 0) {
                    return;
                }
                accounts = new ArrayList<>();
                // Each element becomes one TalvatiaAccountModel; only the c_dt, c_tm, c_amt and
                // book_digest children are read, matched by name as in record mode.
                for (Element e : elements) {
                    List<Element> subElements = e.elements();
                    TalvatiaAccountModel account = new TalvatiaAccountModel();
                    for (int i = 0; i < subElements.size(); i++) {
                        Element listE = subElements.get(i);
                        String filedName = listE.getName();
                        String fieldValue = listE.getTextTrim();

                        if (ACCOUNT_FIELD_NAMES[0].equals(filedName)) {
                            // c_dt
                            account.setC_dt(fieldValue);
                        } else if (ACCOUNT_FIELD_NAMES[1].equals(filedName)) {
                            // c_tm
                            account.setC_tm(fieldValue);
                        } else if (ACCOUNT_FIELD_NAMES[2].equals(filedName)) {
                            // c_amt
                            account.setC_amt(fieldValue);
                        } else if (ACCOUNT_FIELD_NAMES[3].equals(filedName)) {
                            // book_digest
                            account.setBook_digest(fieldValue);
                        }
                    }
                    if (account != null) {
                        accounts.add(account);
                    }
                }
                super.onListParsed(elements);
                break;
            // Any other mode ignores the list and does not call the base handler.
            default:
                break;
        }
    }

    /**
     * The write is skipped while requestValues is null. The index follows the slot order in
     * buildRequest: 0 Tid through 6 ENum, then slot 7 is Rst in record mode and Rmk1 in account
     * mode.
     */
    private void setParam(int index, String value) {
        if (requestValues != null)
            requestValues[index] = value;
    }
}
