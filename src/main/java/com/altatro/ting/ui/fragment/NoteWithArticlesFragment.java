/*
 * Declares an empty fragment type that adds nothing to BaseFragment.
 */
package com.altatro.ting.ui.fragment;

public class NoteWithArticlesFragment extends BaseFragment {
}
