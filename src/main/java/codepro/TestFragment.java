/*
 * Shows one page of a 20-question multiple-choice test. The host activity must implement both
 * listener interfaces, because onAttach casts its context to each. onCreateView fills the question
 * and four answers from the arguments and stores the outcome of an earlier choice in ScoreStore
 * under the page position. When a choice exists, it also marks the right answer with a tick and a
 * wrong pick with a cross. Answer clicks report (position, answer index) to the host and overwrite
 * the stored outcome. A broadcast with the show-result action fills the result card, and the
 * finish button either calls the host or clears all results and restarts TestActivity.
 */
package codepro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvemex.learnfrench.activity.TestActivity;
import com.syvemex.learnfrench.utils.AppController;
import com.unisoftaps.LearnFrenchSpeaking.R;

public class TestFragment extends Fragment implements View.OnClickListener {
    private static AppController appController;
    private String categoryId;
    /**
     * Keyed by the page position as a string. It holds 1 for a right answer, 0 for a wrong one and
     * -1 for no answer, and onDestroyView clears it when the activity finishes.
     */
    private ScoreStore progressStore;
    private ActivityHelper helper;

    private TextView questionEnText;
    private TextView questionFrenchText;

    private RadioButton radioAnswer1;
    private RadioButton radioAnswer2;
    private RadioButton radioAnswer3;
    private RadioButton radioAnswer4;

    private TextView trueText;
    private TextView falseText;
    private TextView emptyText;
    private Button finishButton;

    private ImageView answerImage1;
    private ImageView answerImage2;
    private ImageView answerImage3;
    private ImageView answerImage4;

    private CardView resultCard;

    private OnTestFinishListener finishListener;
    private TestFragment.OnAnswerSelectedListener answerListener;

    /**
     * Called from the finish button while its text still equals the finish title.
     */
    public interface OnTestFinishListener {
        void onTestFinished();
    }

    /**
     * rowIndex is this page's position and colIndex is the picked answer, 0..3.
     */
    public interface OnAnswerSelectedListener {
        void onAnswerSelected(int rowIndex, int colIndex);
    }

    /**
     * -1 means no answer is chosen. It is overwritten from the arguments and then by each answer
     * click.
     */
    private int userSelected = -1;
    private int position;
    /**
     * Index 0..3 of the right answer, compared with userSelected on every click.
     */
    private int rowTrue;
    private int markCorrect;
    private int markEmpty;

    /**
     * On the show-result action, fills the three counts and shows the card. The failed count is 20
     * minus the right and empty ones. For example, 12 right and 3 empty give 5 failed. Relabeling
     * the finish button to retry makes its next press clear the results and restart.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.syvemex.learnfrench.fragment.ACTION_SHOW_RESULT".equals(intent.getAction())) {
                String trueAll = getString(R.string.correct) + " " + String.valueOf(markCorrect);
                String emptyAll = getString(R.string.empty) + " " + String.valueOf(markEmpty);
                String falseAll = getString(R.string.failed) + " " +
                        String.valueOf(20 - (markCorrect + markEmpty));

                trueText.setText(trueAll);
                emptyText.setText(emptyAll);
                falseText.setText(falseAll);
                finishButton.setText(getString(R.string.btn_retry_title));
                resultCard.setVisibility(View.VISIBLE);
            }
        }
    };

    public void setCategoryId(String categoryId){
        this.categoryId = categoryId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException when the host activity does not implement the
        // interface, so attaching to any other activity fails here.
        finishListener = (TestFragment.OnTestFinishListener) context;
        answerListener = (TestFragment.OnAnswerSelectedListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test, container, false);
        progressStore = new ScoreStore(getActivity());

        questionEnText = view.findViewById(R.id.tv_test_reading_ques_en);
        questionFrenchText = view.findViewById(R.id.tv_test_reading_ques_chinese);

        finishButton = view.findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);

        radioAnswer1 = view.findViewById(R.id.rb_answer1);
        radioAnswer1.setOnClickListener(this);

        radioAnswer2 = view.findViewById(R.id.rb_answer2);
        radioAnswer2.setOnClickListener(this);

        radioAnswer3 = view.findViewById(R.id.rb_answer3);
        radioAnswer3.setOnClickListener(this);

        radioAnswer4 = view.findViewById(R.id.rb_answer4);
        radioAnswer4.setOnClickListener(this);

        answerImage1 = view.findViewById(R.id.iv_answer1);
        answerImage2 = view.findViewById(R.id.iv_answer2);
        answerImage3 = view.findViewById(R.id.iv_answer3);
        answerImage4 = view.findViewById(R.id.iv_answer4);

        trueText = view.findViewById(R.id.tv_true);
        falseText = view.findViewById(R.id.tv_false);
        emptyText = view.findViewById(R.id.tv_empty);
        resultCard = view.findViewById(R.id.cardview_row2);

        appController = AppController.getInstance();
        helper = ActivityHelper.getInstance(getActivity());

        Bundle arguments = getArguments();
        if (arguments != null) {
            position = arguments.getInt("position");
            // Bundle.getInt reads a missing key as 0, the first answer. A caller must pass -1
            // explicitly for an unanswered page.
            userSelected = arguments.getInt("row_user_selected");
            ScoreStore progress = new ScoreStore(getActivity());
            // This stores the outcome of an earlier choice under the position key: 1 or 0, or -1
            // with no answer. A later click on an answer overwrites the same key with 1 or 0.
            progress.saveInt(String.valueOf(position), userSelected == -1 ? -1
                    : (userSelected == arguments.getInt("row_true") ? 1 : 0));

            // rowTrue is the index of the right answer, and the icon switch below compares it with
            // the earlier choice.
            rowTrue = arguments.getInt("row_true");
            String ques1 = arguments.getString("ques_row1");
            String ques2 = arguments.getString("ques_row2");
            String answer1 = arguments.getString("answer1");
            String answer2 = arguments.getString("answer2");
            String answer3 = arguments.getString("answer3");
            String answer4 = arguments.getString("answer4");

            questionEnText.setText(ques1);
            questionFrenchText.setText(ques2);
            radioAnswer1.setText(answer1);
            radioAnswer2.setText(answer2);
            radioAnswer3.setText(answer3);
            radioAnswer4.setText(answer4);

            // the last of the 20 questions shows the result card
            if (position == 19) {
                resultCard.setVisibility(View.VISIBLE);

            } else {
                resultCard.setVisibility(View.GONE);
            }

            markCorrect = arguments.getInt("mark_correct");
            markEmpty = arguments.getInt("mark_empty") * (-1);

            // Icons appear only for an answered page. The outer switch picks the right row and the
            // inner one picks the choice. The right row always gets ic_true, a wrong pick gets
            // ic_false, and the other two are hidden. For example, rowTrue 2 with a pick of 0
            // marks image 1 false and image 3 true.
            if (userSelected != -1) {
                if (position == 19) {
                    // On the last page, an earlier answer turns the finish button into retry
                    // before any result broadcast arrives.
                    finishButton.setText(getString(R.string.btn_retry_title));
                }

                switch (rowTrue) {
                    case 0:
                        switch (userSelected) {
                            case 0:
                                answerImage1.setImageResource(R.drawable.ic_true);
                                answerImage1.setVisibility(View.VISIBLE);
                                answerImage2.setVisibility(View.INVISIBLE);
                                answerImage3.setVisibility(View.INVISIBLE);
                                answerImage4.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                answerImage2.setImageResource(R.drawable.ic_false);
                                answerImage2.setVisibility(View.VISIBLE);
                                answerImage1.setImageResource(R.drawable.ic_true);
                                answerImage1.setVisibility(View.VISIBLE);
                                answerImage3.setVisibility(View.INVISIBLE);
                                answerImage4.setVisibility(View.INVISIBLE);
                                break;
                            case 2:
                                answerImage3.setImageResource(R.drawable.ic_false);
                                answerImage3.setVisibility(View.VISIBLE);
                                answerImage2.setVisibility(View.INVISIBLE);
                                answerImage1.setImageResource(R.drawable.ic_true);
                                answerImage1.setVisibility(View.VISIBLE);
                                answerImage4.setVisibility(View.INVISIBLE);
                                break;
                            case 3:
                                answerImage4.setImageResource(R.drawable.ic_false);
                                answerImage4.setVisibility(View.VISIBLE);
                                answerImage2.setVisibility(View.INVISIBLE);
                                answerImage3.setVisibility(View.INVISIBLE);
                                answerImage1.setImageResource(R.drawable.ic_true);
                                answerImage1.setVisibility(View.VISIBLE);
                                break;
                        }
                        break;
                    case 1:
                        switch (userSelected) {
                            case 0:
                                answerImage1.setImageResource(R.drawable.ic_false);
                                answerImage1.setVisibility(View.VISIBLE);
                                answerImage2.setImageResource(R.drawable.ic_true);
                                answerImage2.setVisibility(View.VISIBLE);
                                answerImage3.setVisibility(View.INVISIBLE);
                                answerImage4.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                answerImage2.setImageResource(R.drawable.ic_true);
                                answerImage2.setVisibility(View.VISIBLE);
                                answerImage1.setVisibility(View.INVISIBLE);
                                answerImage3.setVisibility(View.INVISIBLE);
                                answerImage4.setVisibility(View.INVISIBLE);
                                break;
                            case 2:
                                answerImage3.setImageResource(R.drawable.ic_false);
                                answerImage3.setVisibility(View.VISIBLE);
                                answerImage2.setImageResource(R.drawable.ic_true);
                                answerImage2.setVisibility(View.VISIBLE);
                                answerImage1.setVisibility(View.INVISIBLE);
                                answerImage4.setVisibility(View.INVISIBLE);
                                break;
                            case 3:
                                answerImage4.setImageResource(R.drawable.ic_false);
                                answerImage4.setVisibility(View.VISIBLE);
                                answerImage2.setImageResource(R.drawable.ic_true);
                                answerImage2.setVisibility(View.VISIBLE);
                                answerImage3.setVisibility(View.INVISIBLE);
                                answerImage1.setVisibility(View.INVISIBLE);
                                break;
                        }
                        break;
                    case 2:
                        switch (userSelected) {
                            case 0:
                                answerImage1.setImageResource(R.drawable.ic_false);
                                answerImage1.setVisibility(View.VISIBLE);
                                answerImage2.setVisibility(View.INVISIBLE);
                                answerImage3.setImageResource(R.drawable.ic_true);
                                answerImage3.setVisibility(View.VISIBLE);
                                answerImage4.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                answerImage2.setImageResource(R.drawable.ic_false);
                                answerImage2.setVisibility(View.VISIBLE);
                                answerImage1.setVisibility(View.INVISIBLE);
                                answerImage3.setImageResource(R.drawable.ic_true);
                                answerImage3.setVisibility(View.VISIBLE);
                                answerImage4.setVisibility(View.INVISIBLE);
                                break;
                            case 2:
                                answerImage3.setImageResource(R.drawable.ic_true);
                                answerImage3.setVisibility(View.VISIBLE);
                                answerImage2.setVisibility(View.INVISIBLE);
                                answerImage1.setVisibility(View.INVISIBLE);
                                answerImage4.setVisibility(View.INVISIBLE);
                                break;
                            case 3:
                                answerImage4.setImageResource(R.drawable.ic_false);
                                answerImage4.setVisibility(View.VISIBLE);
                                answerImage2.setVisibility(View.INVISIBLE);
                                answerImage3.setImageResource(R.drawable.ic_true);
                                answerImage3.setVisibility(View.VISIBLE);
                                answerImage1.setVisibility(View.INVISIBLE);
                                break;
                        }
                        break;
                    case 3:
                        switch (userSelected) {
                            case 0:
                                answerImage1.setImageResource(R.drawable.ic_false);
                                answerImage1.setVisibility(View.VISIBLE);
                                answerImage2.setVisibility(View.INVISIBLE);
                                answerImage3.setVisibility(View.INVISIBLE);
                                answerImage4.setImageResource(R.drawable.ic_true);
                                answerImage4.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                answerImage2.setImageResource(R.drawable.ic_false);
                                answerImage2.setVisibility(View.VISIBLE);
                                answerImage1.setVisibility(View.INVISIBLE);
                                answerImage3.setVisibility(View.INVISIBLE);
                                answerImage4.setImageResource(R.drawable.ic_true);
                                answerImage4.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                answerImage3.setImageResource(R.drawable.ic_false);
                                answerImage3.setVisibility(View.VISIBLE);
                                answerImage2.setVisibility(View.INVISIBLE);
                                answerImage1.setVisibility(View.INVISIBLE);
                                answerImage4.setImageResource(R.drawable.ic_true);
                                answerImage4.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                answerImage4.setImageResource(R.drawable.ic_true);
                                answerImage4.setVisibility(View.VISIBLE);
                                answerImage2.setVisibility(View.INVISIBLE);
                                answerImage3.setVisibility(View.INVISIBLE);
                                answerImage1.setVisibility(View.INVISIBLE);
                                break;
                        }
                        break;
                }
            }
        }

        // Registered once per created view and unregistered in onDestroyView, so each view
        // lifetime holds exactly one registration.
        registerResultReceiver();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each answer case unchecks the other three buttons by hand so that only one appears
        // chosen. It then tells the host and overwrites the stored outcome for this position with
        // 1 or 0.
        switch (v.getId()) {
            case R.id.rb_answer1:
                radioAnswer2.setChecked(false);
                radioAnswer3.setChecked(false);
                radioAnswer4.setChecked(false);
                userSelected = 0;
                if (answerListener != null) {
                    // The host is told first, so it learns of the choice even before the store is
                    // updated on the next lines.
                    answerListener.onAnswerSelected(position, userSelected);
                }

                if (rowTrue == userSelected) {
                    progressStore.saveInt(String.valueOf(position), 1);
                } else {
                    progressStore.saveInt(String.valueOf(position), 0);
                }
                break;

            case R.id.rb_answer2:
                radioAnswer1.setChecked(false);
                radioAnswer3.setChecked(false);
                radioAnswer4.setChecked(false);
                userSelected = 1;
                if (answerListener != null) {
                    answerListener.onAnswerSelected(position, userSelected);
                }

                if (rowTrue == userSelected) {
                    progressStore.saveInt(String.valueOf(position), 1);
                } else {
                    progressStore.saveInt(String.valueOf(position), 0);
                }
                break;

            case R.id.rb_answer3:
                radioAnswer2.setChecked(false);
                radioAnswer1.setChecked(false);
                radioAnswer4.setChecked(false);
                userSelected = 2;
                if (answerListener != null) {
                    answerListener.onAnswerSelected(position, userSelected);
                }

                if (rowTrue == userSelected) {
                    progressStore.saveInt(String.valueOf(position), 1);
                } else {
                    progressStore.saveInt(String.valueOf(position), 0);
                }
                break;

            case R.id.rb_answer4:
                radioAnswer2.setChecked(false);
                radioAnswer3.setChecked(false);
                radioAnswer1.setChecked(false);
                userSelected = 3;
                if (answerListener != null) {
                    answerListener.onAnswerSelected(position, userSelected);
                }

                if (rowTrue == userSelected) {
                    progressStore.saveInt(String.valueOf(position), 1);
                } else {
                    progressStore.saveInt(String.valueOf(position), 0);
                }
                break;

            case R.id.btn_finish:
                // The action depends on the button's current localized text. The finish title
                // hands over to the host, and any other text clears every stored result and starts
                // a new TestActivity with the stack above it cleared.
                if (finishButton.getText().toString().equals(getString(R.string.btn_finish))) {
                    if (finishListener != null) {
                        finishListener.onTestFinished();
                    }
                } else {
                    progressStore.clearAll();
                    Intent intent = new Intent(getActivity(), TestActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
        }
    }

    private void registerResultReceiver() {
        if (resultReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.syvemex.learnfrench.fragment.ACTION_SHOW_RESULT");
            // The activity owns the registration, so the same activity must be used to unregister
            // it.
            getActivity().registerReceiver(resultReceiver, filter);
        }
    }

    private void unregisterResultReceiver() {
        if (resultReceiver != null) {
            getActivity().unregisterReceiver(resultReceiver);
        }
    }

    @Override
    public void onDestroyView() {
        // This pairs with the registration made in onCreateView. Unregistering a receiver that is
        // not registered throws IllegalArgumentException, so the two calls must stay matched.
        unregisterResultReceiver();
        // The stored results are erased only when the test is left, not when the pager drops
        // this page.
        if (getActivity().isFinishing()) {
            progressStore.clearAll();
        }
        super.onDestroyView();
    }
}
