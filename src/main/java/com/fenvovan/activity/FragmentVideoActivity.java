/*
 * An activity extending BaseActivity that adds no members.
 */
package com.fenvovan.activity;

public class FragmentVideoActivity extends BaseActivity
{

}
