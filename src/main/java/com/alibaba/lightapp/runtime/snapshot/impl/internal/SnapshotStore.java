/*
 * Turns a snapshot into cache bytes and back by chaining PNG encoding, the given ISnapshotCrypto
 * and the given ISnapshotCache. save and saveObj encode, encrypt, then write under the snapshot
 * name; load and loadObj read, decrypt, then decode. Because save stores raw PNG bytes while
 * saveObj stores a JSON string, an entry must be read back by the matching load method. Each step
 * checks its dependency and its output and throws a SnapshotException with its own code at the
 * first null, so a later step never receives a null input.
 */
package com.alibaba.lightapp.runtime.snapshot.impl.internal;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.snapshot.api.ISnapshotCache;
import com.alibaba.lightapp.runtime.snapshot.api.ISnapshotCrypto;

import java.io.ByteArrayOutputStream;

import taurus.BitmapCodec;
import taurus.JsonUtils3;

/**
 * 快照存储, 通过 ISnapshotCache 和 ISnapshotCrypto, 分别提供 存储 和 加解密 能力
 * 对快照生成到存储的动作进行封装
 */
public class SnapshotStore {

    /**
     * Both collaborators may be null at construction; each method checks them only right before
     * first use.
     */
    private ISnapshotCrypto mCrypto;
    private ISnapshotCache mCache;

    public SnapshotStore(ISnapshotCache cache, ISnapshotCrypto crypto) {
        mCache = cache;
        mCrypto = crypto;
    }

    /**
     * Payload for saveObj and loadObj: a bitmap plus its hot-area array, packed into one JSON
     * string.
     */
    public static class Obj {

        public Bitmap bitmap;

        public JSONArray hotArea;

        public static final String KEY_BITMAP = ("bm");
        public static final String KEY_HOT_AREA = ("ha");

        public String serialize() {
            JSONObject jsonObject = new JSONObject();
            // A null hot area is left out of the JSON, and deserialize then leaves the field null.
            if (null != hotArea) {
                jsonObject.put(KEY_HOT_AREA, hotArea);
            }
            // A null bitmap still writes the "bm" key, holding an empty byte array.
            byte[] binary = new byte[0];
            if (null != bitmap) {
                // 1. to data
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                binary = out.toByteArray();
            }
            jsonObject.put(KEY_BITMAP, binary);

            return jsonObject.toJSONString();
        }

        public static Obj deserialize(String blob) {
            Obj obj = new Obj();
            if (null != blob) {
                // A null blob, or a null parse result, yields an Obj whose fields are both null.
                JSONObject object = JsonUtils3.parse(blob);
                if (null != object) {
                    byte[] blob_bm = object.getBytes(KEY_BITMAP);
                    // bitmap is always assigned from the decode result, whatever
                    // BitmapCodec.decode returns for these bytes.
                    obj.bitmap = BitmapCodec.decode(blob_bm);
                    JSONArray jsonArray = object.getJSONArray(KEY_HOT_AREA);
                    if (null != jsonArray) {
                        obj.hotArea = jsonArray;
                    }
                }
            }
            return obj;
        }
    }

    /**
     * 存储快照
     * 1. 编码
     * 2. 加密
     * 3. 写入 cache
     *
     * @param snapshotName
     * @param bitmap
     * @throws SnapshotException
     */
    public void save(String snapshotName, Bitmap bitmap) throws SnapshotException {
        // Checked first because compress is called on the bitmap next.
        if (null == bitmap) {
            throw new SnapshotException(1, "SnapshotStore.save bitmap null");
        }

        // 1. to data
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // PNG is lossless and ignores the quality argument, so 100 does not change the output.
        byte[] data = out.toByteArray();

        if (null == mCrypto) {
            throw new SnapshotException(60002, "SnapshotStore.save mCrypto null");
        }

        byte[] encryptedData = mCrypto.encrypt(data);
        if (null == encryptedData) {
            throw new SnapshotException(90004, "SnapshotStore.save encryptedData null");
        }

        if (null == mCache) {
            throw new SnapshotException(60003, "SnapshotStore.save mCache null");
        }
        // A false return becomes an exception, so save either completes or throws and never fails
        // silently.
        boolean success = mCache.write(snapshotName, encryptedData);
        if (!success) {
            throw SnapshotException.newException(70002, "SnapshotStore.save mCache write fail, key =", snapshotName);
        }

    }

    public void saveObj(String snapshotName, Obj obj) throws SnapshotException {
        if (null == obj) {
            throw new SnapshotException(1, "SnapshotStore.saveObj obj null");
        }

        // 1. to data
        byte[] data = obj.serialize().getBytes();

        if (null == mCrypto) {
            throw new SnapshotException(60002, "SnapshotStore.saveObj mCrypto null");
        }

        byte[] encryptedData = mCrypto.encrypt(data);
        if (null == encryptedData) {
            throw new SnapshotException(90004, "SnapshotStore.saveObj encryptedData null");
        }

        if (null == mCache) {
            throw new SnapshotException(60003, "SnapshotStore.saveObj mCache null");
        }
        boolean success = mCache.write(snapshotName, encryptedData);
        if (!success) {
            throw SnapshotException.newException(70002, "SnapshotStore.saveObj mCache write fail, key =", snapshotName);
        }
    }

    /**
     * 加载快照
     * 1. 从 cache 读取 encryptData
     * 2. 解密
     * 3. 解码
     *
     * @param snapshotName
     * @return
     * @throws SnapshotException
     */
    public Bitmap load(String snapshotName) throws SnapshotException {
        if (null == mCache) {
            throw new SnapshotException(60003, "SnapshotStore.load mCache null");
        }
        byte[] encryptBytes = mCache.read(snapshotName);
        // Also covers cache implementations that return null rather than throwing on a missing
        // entry.
        if (null == encryptBytes) {
            throw SnapshotException.newException(70003, "SnapshotStore.load mCache read null, key =", snapshotName);
        }

        if (null == mCrypto) {
            throw new SnapshotException(60002, "SnapshotStore.load mCrypto null");
        }
        byte[] data = mCrypto.decrypt(encryptBytes);
        if (null == data) {
            throw new SnapshotException(90005, "SnapshotStore.load decryptBytes null");
        }

        // The decrypted bytes are the PNG written by save; the caller gets whatever
        // BitmapCodec.decode returns.
        return BitmapCodec.decode(data);
    }

    public Obj loadObj(String snapshotName) throws SnapshotException {
        if (null == mCache) {
            throw new SnapshotException(60003, "SnapshotStore.loadObj mCache null");
        }
        byte[] encryptBytes = mCache.read(snapshotName);
        if (null == encryptBytes) {
            throw SnapshotException.newException(70003, "SnapshotStore.loadObj mCache read null, key =", snapshotName);
        }

        if (null == mCrypto) {
            throw new SnapshotException(60002, "SnapshotStore.loadObj mCrypto null");
        }
        byte[] data = mCrypto.decrypt(encryptBytes);
        if (null == data) {
            throw new SnapshotException(90005, "SnapshotStore.loadObj decryptBytes null");
        }

        // Reverse of saveObj: the decrypted bytes become the JSON text that Obj.deserialize
        // parses.
        return Obj.deserialize(new String(data));
    }

}
