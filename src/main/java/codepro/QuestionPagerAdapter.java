/*
 * Feeds a ViewPager with one TestFragment per question, using two parallel lists: titles supplies
 * the page count and tab labels, and questions supplies each page's content. getItem builds a new
 * fragment each time. It passes the question's marks, row indexes, two question rows and four
 * answers through an arguments bundle.
 */
package codepro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class QuestionPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> titles;
    private ArrayList<QuestionItem> questions;

    public QuestionPagerAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<QuestionItem> questions) {
        super(fm);
        this.questions = questions;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {

        TestFragment fragment = new TestFragment();
        fragment.setCategoryId(titles.get(i));
        Bundle mBundle = new Bundle();
        QuestionItem item = questions.get(i);

        mBundle.putInt("position", i);
        mBundle.putInt("mark_correct", item.getMarkCorrect());
        mBundle.putInt("mark_empty", item.getMarkEmpty());
        mBundle.putInt("row_true", item.getRowTrue());
        mBundle.putInt("row_user_selected", item.getRowUserSelected());
        mBundle.putString("ques_row1", item.getQuestionRow1());
        mBundle.putString("ques_row2", item.getQuestionRow2());
        mBundle.putString("answer1", item.getAnswer1());
        mBundle.putString("answer2", item.getAnswer2());
        mBundle.putString("answer3", item.getAnswer3());
        mBundle.putString("answer4", item.getAnswer4());

        fragment.setArguments(mBundle);

        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows titles, so questions must hold at least as many entries, or
        // getItem fails with an index error.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // changed questions are shown afresh.
        return POSITION_NONE;
    }
}
