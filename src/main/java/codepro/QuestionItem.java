/*
 * Carries one test question from construction to the result screen. The prompt, the answers and
 * the right row are fixed. The chosen row and the two totals are changed later through setters
 * whose names differ from the fields they write: setSelectedAnswer, setCorrectCount and
 * setEmptyCount.
 */
package codepro;

/**
 * One question of the 20-question test: its two prompt rows, four answers, the right row, the row
 * the user chose (-1 for none) and the test's totals, which TestActivity fills in at the end.
 */
public class QuestionItem {

    private final String questionRow1;
    private final String questionRow2;
    private final String answer1;
    private final String answer2;
    private final String answer3;
    private final String answer4;
    /**
     * The answer row that counts as correct; compared with rowUserSelected to mark a question
     * right.
     */
    private final int rowTrue;
    private int rowUserSelected;
    /**
     * The test's number of right answers; the same total can be copied onto every question of the
     * test.
     */
    private int markCorrect;
    /**
     * The test's number of unanswered questions, counted where rowUserSelected is still -1.
     */
    private int markEmpty;

    public QuestionItem(String questionRow1, String questionRow2, String answer1, String answer2, String answer3,
                        String answer4, int rowTrue, int rowUserSelected, int markCorrect, int markEmpty) {
        this.questionRow1 = questionRow1;
        this.questionRow2 = questionRow2;
        this.answer1 = answer1;
        this.answer2 = answer2;
        this.answer3 = answer3;
        this.answer4 = answer4;
        this.rowTrue = rowTrue;
        this.rowUserSelected = rowUserSelected;
        this.markCorrect = markCorrect;
        this.markEmpty = markEmpty;
    }

    public String getQuestionRow1() {
        return questionRow1;
    }

    public String getQuestionRow2() {
        return questionRow2;
    }

    public String getAnswer1() {
        return answer1;
    }

    public String getAnswer2() {
        return answer2;
    }

    public String getAnswer3() {
        return answer3;
    }

    public String getAnswer4() {
        return answer4;
    }

    public int getRowTrue() {
        return rowTrue;
    }

    public int getRowUserSelected() {
        return rowUserSelected;
    }

    /**
     * Writes rowUserSelected; passing -1 marks the question as unanswered again.
     */
    public void setSelectedAnswer(int rowUserSelected) {
        this.rowUserSelected = rowUserSelected;
    }

    public int getMarkCorrect() {
        return markCorrect;
    }

    /**
     * Writes markCorrect, the getter's field, despite the different name.
     */
    public void setCorrectCount(int markCorrect) {
        this.markCorrect = markCorrect;
    }

    public int getMarkEmpty() {
        return markEmpty;
    }

    /**
     * Writes markEmpty, read back through getMarkEmpty.
     */
    public void setEmptyCount(int markEmpty) {
        this.markEmpty = markEmpty;
    }
}
