/*
 * Holds one fixed question and answer; HelpListAdapter shows title as a group row and content as
 * its only child.
 */
package com.dorrevik.help;

/**
 * 充值帮助的一条: 问题和解答.
 */
public class HelpItem {
    public final String title;
    public final String content;

    public HelpItem(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
