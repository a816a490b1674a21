/*
 * Shows a menu of links with the same bottom tab row as the other lottery screens. The tabs and
 * the back key start the target screen without finishing this one. Each link row is registered
 * together with its label, and both ids fall into the same case. The award explanation opens
 * ExplainActivity with an "explainAction" extra. The three rule links put their key into the
 * static LotteryExplainActivity.lotteryType. Both kinds of explanation screen open only when
 * checkNetworkAndLogin() returns true.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.util.Constants;

public class LotteryMoreActivity extends AbstractActivity
        implements android.view.View.OnClickListener
{

    public LotteryMoreActivity()
    {
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        titleResId = R.string.more_fun;
        setContentLayout(R.layout.lottery_more_center, R.layout.opr_title_bar, getString(R.string.more_fun));
        initViews();
    }

    public void initViews()
    {
        // Every tab uses this activity as its click listener and is sorted by view id in onClick.
        homeTab = (RadioButton)findViewById(R.id.lottery_home);
        homeTab.setOnClickListener(this);
        drawTab = (RadioButton)findViewById(R.id.lottery_draw);
        drawTab.setOnClickListener(this);
        meTab = (RadioButton)findViewById(R.id.lottery_me);
        meTab.setOnClickListener(this);
        moreTab = (RadioButton)findViewById(R.id.lottery_more);
        moreTab.setOnClickListener(this);
        dialog = new DialogManager(this);
        rechargeText = (TextView)findViewById(R.id.fuiouacc_recharge);
        rechargeText.setOnClickListener(this);
        awardExplainText = (TextView)findViewById(R.id.lottery_award_explain);
        awardExplainText.setOnClickListener(this);
        ssqRuleText = (TextView)findViewById(R.id.ssq_rule);
        ssqRuleText.setOnClickListener(this);
        dltRuleText = (TextView)findViewById(R.id.dlt_rule);
        dltRuleText.setOnClickListener(this);
        fc3dRuleText = (TextView)findViewById(R.id.fc3d_rule);
        fc3dRuleText.setOnClickListener(this);
        // The row layouts get the same listener as their labels, so a tap anywhere on a row acts
        // as a tap on its text.
        rechargeRow = (LinearLayout)findViewById(R.id.fuiouacc_rechargeLL);
        rechargeRow.setOnClickListener(this);
        awardExplainRow = (LinearLayout)findViewById(R.id.lottery_award_explainLL);
        awardExplainRow.setOnClickListener(this);
        ssqRuleRow = (LinearLayout)findViewById(R.id.ssq_ruleLL);
        ssqRuleRow.setOnClickListener(this);
        dltRuleRow = (LinearLayout)findViewById(R.id.dlt_ruleLL);
        dltRuleRow.setOnClickListener(this);
        fc3dRuleRow = (LinearLayout)findViewById(R.id.fc3d_ruleLL);
        fc3dRuleRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        default:
            break;

        case R.id.lottery_home:
            startActivity(new Intent(this, LotteryActivity.class));
            break;

        case R.id.lottery_draw:
            startActivity(new Intent(this, LotteryDrawActivity.class));
            break;

        case R.id.lottery_me:
            startActivity(new Intent(this, LotteryMeActivity.class));
            break;

        case R.id.lottery_more:
            new Intent(this, LotteryMoreActivity.class);
            break;

        case R.id.user_logon:
            // Builds a message out of repeated segments and newlines. It is shown in the shared
            // dialog with a ConfirmListener bound to this activity.
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF\n");
            stringbuilder.append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF\n");
            stringbuilder.append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF\n");
            stringbuilder.append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF\n");
            stringbuilder.append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF");
            stringbuilder.append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF");
            stringbuilder.append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF\n");
            stringbuilder.append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF").append("\u6D4B\u8BD5\u6309\u94AE\u9519\u8BEF");
            dialog.getDialog().setMessage(stringbuilder.toString()).setConfirmListener(new ConfirmListener(this)).show();
            break;

        case R.id.fuiouacc_rechargeLL:
        case R.id.fuiouacc_recharge:
            // Recharge opens with no login or network check, unlike the explanation entries below.
            startActivity(new Intent(this, TalvatiaAccRechargeActivity.class));
            break;

        case R.id.lottery_award_explainLL:
        case R.id.lottery_award_explain:
            // The key is set before the check runs, so it holds the tapped entry's key whether or
            // not the screen opens. This entry goes to ExplainActivity, while the three rule
            // entries below go to LotteryExplainActivity with keys "ssq", "dlt" and "3d".
            actionType = "djsm";
            if (checkNetworkAndLogin() && actionType != null)
                startActivity(new Intent(this, ExplainActivity.class).putExtra("explainAction", actionType));
            break;

        case R.id.ssq_ruleLL:
        case R.id.ssq_rule:
            // The rule screen is given no intent extra, so its lottery key travels only through
            // this static field. Whatever the last tapped rule entry set is what it holds.
            LotteryExplainActivity.lotteryType = "ssq";
            if (checkNetworkAndLogin() && LotteryExplainActivity.lotteryType != null)
                startActivity(new Intent(this, LotteryExplainActivity.class));
            break;

        case R.id.dlt_ruleLL:
        case R.id.dlt_rule:
            LotteryExplainActivity.lotteryType = "dlt";
            if (checkNetworkAndLogin() && LotteryExplainActivity.lotteryType != null)
                startActivity(new Intent(this, LotteryExplainActivity.class));
            break;

        case R.id.fc3d_ruleLL:
        case R.id.fc3d_rule:
            LotteryExplainActivity.lotteryType = "3d";
            if (checkNetworkAndLogin() && LotteryExplainActivity.lotteryType != null)
                startActivity(new Intent(this, LotteryExplainActivity.class));
            break;
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        boolean flag;
        // 4 is KEYCODE_BACK. This screen opens IndexActivity once per press but does not call
        // finish, so it stays on the back stack.
        if (4 == i && keyevent.getRepeatCount() == 0)
        {
            startActivity(new Intent(this, IndexActivity.class));
            flag = true;
        } else
        {
            flag = super.onKeyDown(i, keyevent);
        }
        return flag;
    }

    @Override
    protected void onResume()
    {
        // Only the "more" tab is shown as checked while this screen is in front.
        homeTab.setChecked(false);
        drawTab.setChecked(false);
        meTab.setChecked(false);
        moreTab.setChecked(true);
        Constants.CUR_CLASS_NAME = Constants.NO_CLASS_TAG;
        super.onResume();
    }

    public static final String TAG = "LotteryMoreActivity";
    /**
     * A single dialog manager, created in initViews and reused for every message this screen
     * shows.
     */
    DialogManager dialog;
    RadioButton homeTab;
    RadioButton drawTab;
    RadioButton meTab;
    RadioButton moreTab;
    Button logonButton;
    private TextView rechargeText;
    private LinearLayout rechargeRow;
    private TextView awardExplainText;
    private LinearLayout awardExplainRow;
    private TextView ssqRuleText;
    private LinearLayout ssqRuleRow;
    private TextView dltRuleText;
    private LinearLayout dltRuleRow;
    private TextView fc3dRuleText;
    private LinearLayout fc3dRuleRow;
    private Button secondaryButton;
    private Button tertiaryButton;
}
