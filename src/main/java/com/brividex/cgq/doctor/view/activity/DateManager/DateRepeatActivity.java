/*
 * Lets the user pick how an entry repeats (never, every day, or on chosen weekdays) and hands the
 * choice back to the calling screen. init binds the views, wires the three radio buttons to set
 * type and show or hide the weekday panel, and restores any earlier choice passed in the extras
 * under "ActivityData". Each weekday checkbox click toggles a Week entry in weeksList through
 * addWeek. The Save button packs type and weeksList into an ActivityData, returns it with result
 * code RESULT_REPEAT and closes the screen.
 */
package com.brividex.cgq.doctor.view.activity.DateManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;

import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DateRepeatActivity extends BaseActivity implements View.OnClickListener{

    private RadioButton rb_no_repeat;
    private RadioButton rb_day;
    private RadioButton rb_week;
    private CheckBox cb_week_01;//周一
    private CheckBox cb_week_02;
    private CheckBox cb_week_03;
    private CheckBox cb_week_04;
    private CheckBox cb_week_05;
    private CheckBox cb_week_06;
    private CheckBox cb_week_07;
    private LinearLayout ll_week_content;

    private int type = 0;//-1不重复，0每天，1每周
    /**
     * Chosen weekdays in the order they were clicked or restored, not sorted; entries are kept
     * unique by their label.
     */
    private ArrayList<Week> weeksList = new ArrayList<>();
    /**
     * Labels indexed 0 to 6 in the same order as cb_week_01 to cb_week_07, so a checkbox's index,
     * a Week code and a label position all agree.
     */
    String[] weeksArr = new String[]{"周一","周二","周三","周四","周五","周六","周日"};
    /**
     * Passed to setResult as the result code, not a request code, and it is the only result this
     * screen sets.
     */
    static final int RESULT_REPEAT = 34562;
    /**
     * Checkboxes in weekday order so that a restored Week code can be used directly as an index in
     * checkWeek; filled in init.
     */
    private List<CheckBox> checkBoxList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_repeat);
        getActionBarLayoutOld().setTitle("重复");
        getActionBarLayoutOld().getRightView().setImageDrawable(null);
        getActionBarLayoutOld().getRightView().setText("保存");
        getActionBarLayoutOld().getRightView().setTextSize(14);
        getActionBarLayoutOld().setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is blocked only for a weekly repeat with no weekday picked; with type -1
                // or 0, weeksList is still returned as it stands, including days ticked before
                // switching type.
                if(type==1&&weeksList.isEmpty()){
                    PopToastUtil.ShowToast(mContext,"请先选择重复类型");
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                ActivityData data = new ActivityData();
                data.setRepeatType(type);
                data.setWeeksList(weeksList);
                bundle.putSerializable("ActivityData",data);
                intent.putExtras(bundle);
                setResult(RESULT_REPEAT,intent);
                finish();
            }
        });
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cb_week_01:
                addWeek(0);
                break;
            case R.id.cb_week_02:
                addWeek(1);
                break;
            case R.id.cb_week_03:
                addWeek(2);
                break;
            case R.id.cb_week_04:
                addWeek(3);
                break;
            case R.id.cb_week_05:
                addWeek(4);
                break;
            case R.id.cb_week_06:
                addWeek(5);
                break;
            case R.id.cb_week_07:
                addWeek(6);
                break;
        }
    }
    /**
     * Toggles one weekday by label: an existing entry is removed, otherwise a new Week with the
     * index as code is appended. For example, two clicks on the third box call addWeek(2) twice,
     * first adding the code 2 entry and then removing it. code must be 0 to 6 or weeksArr throws.
     */
    private void addWeek(int code){
        if(containsWeek(weeksList,weeksArr[code])){
            removeWeek(weeksList,weeksArr[code]);
        }else{
            Week week = new Week();
            week.setName(weeksArr[code]);
            week.setCode(code);
            weeksList.add(week);
        }
    }
    /**
     * Linear search comparing labels, so each entry's name must be non-null.
     */
    public boolean containsWeek(List<Week> weekList, String name) {
        for (Week data : weekList) {
            if (data.name.equals(name))
            {
                return true;
            }
        }
        return false;
    }
    /**
     * Removes only the first entry with a matching label and returns at once, so the index shift
     * caused by remove never affects the loop; no match leaves the list unchanged.
     */
    public void removeWeek(List<Week> weekList, String name)
    {
        for(int i=0;i<weekList.size();i++)
        {
            if(weekList.get(i).getName().equals(name))
            {
                weekList.remove(weekList.get(i));
                return;
            }
        }

    }
    /**
     * Must run after setContentView because it looks views up in activity_date_repeat. setChecked
     * does not fire click listeners, so the restore block at the end writes type and weeksList
     * itself.
     */
    private void init(){
        rb_no_repeat = findViewById(R.id.rb_no_repeat);
        rb_day = findViewById(R.id.rb_day);
        rb_week = findViewById(R.id.rb_week);

        cb_week_01 = findViewById(R.id.cb_week_01);
        cb_week_02 = findViewById(R.id.cb_week_02);
        cb_week_03 = findViewById(R.id.cb_week_03);
        cb_week_04 = findViewById(R.id.cb_week_04);
        cb_week_05 = findViewById(R.id.cb_week_05);
        cb_week_06 = findViewById(R.id.cb_week_06);
        cb_week_07 = findViewById(R.id.cb_week_07);
        cb_week_01.setOnClickListener(this);
        cb_week_02.setOnClickListener(this);
        cb_week_03.setOnClickListener(this);
        cb_week_04.setOnClickListener(this);
        cb_week_05.setOnClickListener(this);
        cb_week_06.setOnClickListener(this);
        cb_week_07.setOnClickListener(this);
        checkBoxList.add(cb_week_01);
        checkBoxList.add(cb_week_02);
        checkBoxList.add(cb_week_03);
        checkBoxList.add(cb_week_04);
        checkBoxList.add(cb_week_05);
        checkBoxList.add(cb_week_06);
        checkBoxList.add(cb_week_07);

        ll_week_content = findViewById(R.id.ll_week_content);

        rb_no_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each radio handler clears the other two by hand, so exactly one stays checked
                // after a click.
                type = -1;
                rb_day.setChecked(false);
                rb_week.setChecked(false);
                ll_week_content.setVisibility(View.GONE);
            }
        });
        rb_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                rb_week.setChecked(false);
                rb_no_repeat.setChecked(false);
                ll_week_content.setVisibility(View.GONE);
            }
        });
        rb_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                rb_no_repeat.setChecked(false);
                rb_day.setChecked(false);
                ll_week_content.setVisibility(View.VISIBLE);
            }
        });
        mBundle = getIntent().getExtras();
        if(mBundle!=null){
            if(mBundle.containsKey("ActivityData")){
                activityData = (ActivityData) mBundle.getSerializable("ActivityData");
                if(activityData!=null){
                    // repeatType 0 restores daily, 1 restores weekly with its weekdays, and any
                    // other value falls through to no repeat.
                    if(activityData.getRepeatType()==0){
                        type = 0;
                        rb_week.setChecked(false);
                        rb_day.setChecked(true);
                        ll_week_content.setVisibility(View.GONE);
                    }else if(activityData.getRepeatType()==1){
                        type = 1;
                        rb_day.setChecked(false);
                        rb_week.setChecked(true);
                        ll_week_content.setVisibility(View.VISIBLE);
                        if(activityData.getWeeksList()!=null){
                            for (int i=0;i<activityData.getWeeksList().size();i++) {
                                // Restored entries go into this screen's own list and checkWeek
                                // ticks the box for the entry's code, so a later click on that box
                                // removes the entry through addWeek.
                                weeksList.add(activityData.getWeeksList().get(i));
                                checkWeek(activityData.getWeeksList().get(i).getCode());
                            }
                        }

                    }else {
                        type = -1;
                        rb_no_repeat.setChecked(true);
                        rb_week.setChecked(false);
                        rb_day.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Codes outside 0 to 6 are ignored, so a bad stored code cannot index past checkBoxList.
     */
    private void checkWeek(int index){
        if (index >= 0 && index < checkBoxList.size()) {
            checkBoxList.get(index).setChecked(true);
        }
    }
    /**
     * Set only by init from the incoming extras; Save always builds a new ActivityData instead.
     */
    private ActivityData activityData;

    /**
     * Serializable carrier used both ways under the key "ActivityData": passed in to restore a
     * choice and returned as the result. repeatType takes the same values as type.
     */
    public static class ActivityData implements Serializable {
        private int repeatType;
        private List<Week> weeksList = new ArrayList<>();

        public List<Week> getWeeksList() {
            return weeksList;
        }

        public void setWeeksList(List<Week> weeksList) {
            this.weeksList = weeksList;
        }

        public int getRepeatType() {
            return repeatType;
        }

        public void setRepeatType(int repeatType) {
            this.repeatType = repeatType;
        }
    }
    /**
     * One chosen weekday: code is its index into weeksArr and checkBoxList, name its label. Both
     * are needed because selection is matched by name and restored by code.
     */
    public static class Week implements Serializable {
        private int code;
        private String name;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
