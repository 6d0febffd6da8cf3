/*
 * Converts between a list of LockPatternView cells and a char array, given an Android Context.
 */
package com.welrenex.util;

import android.content.Context;

import com.welrenex.LockPatternView;

import java.util.List;

public interface IEncrypter {

    char[] encrypt(Context context, List<LockPatternView.Cell> input);

    List<LockPatternView.Cell> decrypt(Context context, char[] input);

}
