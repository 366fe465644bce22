/*
 * Part of the stand-in for the IM engine (AIM): a message's content: its type and the part that
 * type uses (text, structured elements, custom data or video).
 */
package com.alibaba.android.ark;

public class AIMMsgContent {
    public AIMMsgContentType contentType;
    public AIMMsgTextContent textContent;
    public AIMMsgStructContent structContent;
    public AIMMsgCustomContent customContent;
    public AIMMsgVideoContent videoContent;
}
