/*
 * Part of the stand-in for the IM engine (AIM): structured content, a sequence of text and user
 * (mention) elements.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;

public class AIMMsgStructContent {
    public ArrayList<AIMMsgStructElement> elements = new ArrayList<>();
}
