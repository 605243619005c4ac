/*
 * Holds one spelling choice: a right letter, an error letter, which button shows which, and which
 * button the user picked. TestSpellAdapter reads all four fields to lay out and colour one row.
 */
package com.example.word.bean;

public class SpellBean {

    private String rightLetter; //正确字母
    private String errorLetter; //错误字母
    /**
     * In TestSpellAdapter, 0 puts the right letter on the top button and the error letter on the
     * bottom; any other value swaps them.
     */
    private int randoms; //0,1 那个按钮显示错误字母
    private int select; //0 未选，1 选上方按钮，-1 选下方按钮

    public String getRightLetter() {
        return rightLetter;
    }

    public void setRightLetter(String rightLetter) {
        this.rightLetter = rightLetter;
    }

    public String getErrorLetter() {
        return errorLetter;
    }

    public void setErrorLetter(String errorLetter) {
        this.errorLetter = errorLetter;
    }

    public int getRandoms() {
        return randoms;
    }

    public void setRandoms(int randoms) {
        this.randoms = randoms;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
