/*
 * Wraps a TopTopicResult, keeping its result string and the code that isSuccess judges.
 */
package taurus;

import com.alibaba.android.dingtalk.search.base.idl.model.TopTopicResult;

/**
 * 话题模型
 */
public class TopTopicWrapper {
    public String result;
    public Integer code;

    /**
     * Success means a code above zero. code is a boxed Integer, so it must be set first, as
     * fromIdl does.
     */
    public boolean isSuccess(){
        return code > 0;
    }

    public static TopTopicWrapper fromIdl(TopTopicResult idl){
        if (idl == null) {
            return null;
        }
        TopTopicWrapper topTopicWrapper = new TopTopicWrapper();
        topTopicWrapper.code = LongParser.unbox(idl.code);
        topTopicWrapper.result = idl.result;
        return topTopicWrapper;
    }

}
