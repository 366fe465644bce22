/*
 * Part of the stand-in for the IM engine (AIM): one element of structured content: text, or a
 * user shown with a prefix (such as "@") and a default nick.
 */
package com.alibaba.android.ark;

public class AIMMsgStructElement {
    public AIMMsgStructElementType elementType;
    public AIMMsgTextContent textContent;
    public AIMMsgStructElementUid uidElement;
}
