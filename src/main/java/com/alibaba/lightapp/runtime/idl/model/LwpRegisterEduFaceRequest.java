/*
 * Holds a registration request: a user parameter string, a file type code and the resource bytes,
 * all set by decode.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.LongParser;
import taurus.Decodable;

public class LwpRegisterEduFaceRequest implements Decodable {
    /**
     * 学生信息
     */
    @FieldId(1)
    public String userParam;

    /**
     * 资源类型（具体参见 IFileTypeDes）
     */
    @FieldId(2)
    public int fileType;

    /**
     * 资源数据
     */
    @FieldId(3)
    public byte[] data;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                userParam = (String) value;
                break;

            case 2:
                // fileType is a primitive int, so it reads 0 until field 2 arrives, and 0 matches
                // none of the IFileTypeDes codes; the value passes through LongParser.toInt.
                fileType = LongParser.toInt((Integer)value);
                break;

            case 3:
                data = (byte[])value;
                break;

            default:
                break;
        }
    }

    /**
     * These are the codes expected in fileType; the decoded value is not checked against them.
     */
    public interface IFileTypeDes {
        int jpg = 0x66;
        int png = 0x65;
        int mp3 = 0xc9;
        int mp4 = 0x12d;
    }
}
