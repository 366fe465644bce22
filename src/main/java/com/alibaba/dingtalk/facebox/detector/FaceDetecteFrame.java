/*
 * Parcelable snapshot of one detected face frame: quality scores, image size, format, angle,
 * mirroring, face rectangle and blink state. Image bytes are not copied into the parcel.
 * writeToParcel places them in a MemoryFile and sends a duplicated file descriptor, and the Parcel
 * constructor reads them back through that descriptor. Both sides must keep exactly the same field
 * order, and recycle closes the shared memory held on the sending side.
 */
package com.alibaba.dingtalk.facebox.detector;

import android.graphics.Rect;
import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;

import taurus.Logger3;
import taurus.StringUtils2;

public class FaceDetecteFrame implements Parcelable {
   public static final Creator<FaceDetecteFrame> CREATOR = new Creator<FaceDetecteFrame>() {
      @Override
      public FaceDetecteFrame createFromParcel(Parcel source) {
         return new FaceDetecteFrame(source);
      }

      @Override
      public FaceDetecteFrame[] newArray(int size) {
         return new FaceDetecteFrame[size];
      }
   };
   public float faceQuality;
   public float landmarkScore;
   public int imageWidth;
   public int imageHeight;
   public byte[] imageData;
   public int imaegFormat;
   public int imageAngle;
   public boolean isMirror;
   public Rect faceSize;
   public Boolean isBlinked;
   /**
    * Held in a field rather than a local so the shared memory stays open after writeToParcel
    * returns; recycle closes it, and each new write closes the previous one first.
    */
   private MemoryFile mImageDataMemoryFile;

   public FaceDetecteFrame() {
   }

   /**
    * Calling it twice is harmless, because the second call finds the field null and does nothing.
    */
   public void recycle() {
      if(this.mImageDataMemoryFile != null) {
         this.mImageDataMemoryFile.close();
         this.mImageDataMemoryFile = null;
      }

   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel dest, int flags) {
      dest.writeFloat(this.faceQuality);
      dest.writeFloat(this.landmarkScore);
      dest.writeInt(this.imageWidth);
      dest.writeInt(this.imageHeight);
      // The length written before the descriptor tells the reader whether a descriptor follows. A
      // null or empty array sends only a 0 and no descriptor.
      if(this.imageData != null && this.imageData.length > 0) {
         try {
            this.recycle();
            // Image bytes travel through shared memory; the descriptor is reached by reflection.
            this.mImageDataMemoryFile = new MemoryFile("", this.imageData.length);
            this.mImageDataMemoryFile.writeBytes(this.imageData, 0, 0, this.imageData.length);
            Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor", new Class[0]);
            // The descriptor is duplicated, so the parcel carries its own copy rather than the one
            // the MemoryFile owns.
            ParcelFileDescriptor file = ParcelFileDescriptor.dup((FileDescriptor)method.invoke(this.mImageDataMemoryFile, new Object[0]));
            dest.writeInt(this.imageData.length);
            dest.writeFileDescriptor(file.getFileDescriptor());
            try {
               file.close();
            } catch (IOException closeError) {
               closeError.printStackTrace();
            }
         } catch (Exception e) {
            // If creating or filling the shared memory fails, 0 takes the place of the length, so
            // the reader skips the descriptor and the frame arrives without image data.
            dest.writeInt(0);
            Logger3.logError("facebox", "FaceDetecteFrame", StringUtils2.concat(new String[]{"Error pack image data:", StringUtils2.throwableToString(e)}));
         }
      } else {
         dest.writeInt(0);
      }

      // The fields after the image block follow in a fixed order; the constructor reads format,
      // angle, mirror flag, rectangle and blink byte in exactly this sequence.
      dest.writeInt(this.imaegFormat);
      dest.writeInt(this.imageAngle);
      dest.writeByte((byte)(this.isMirror?1:0));
      dest.writeParcelable(this.faceSize, flags);
      // 1 = blinked, 0 = not blinked, -1 = unknown
      dest.writeByte((byte)(this.isBlinked != null?(this.isBlinked.booleanValue()?1:0):-1));
   }

   /**
    * Reads fields in the order writeToParcel wrote them; any mismatch would shift every later
    * value.
    */
   protected FaceDetecteFrame(Parcel in) {
      this.faceQuality = in.readFloat();
      this.landmarkScore = in.readFloat();
      this.imageWidth = in.readInt();
      this.imageHeight = in.readInt();
      FileInputStream inputStream = null;

      try {
         int length = in.readInt();
         // Only a positive length is followed by a descriptor. For example, a written 0 leaves
         // imageData null and moves straight on to the format.
         if(length > 0) {
            ParcelFileDescriptor descriptor = in.readFileDescriptor();
            // A missing descriptor leaves imageData null. Otherwise the buffer is sized from the
            // length that was sent before reading.
            if(descriptor != null && descriptor.getFileDescriptor() != null) {
               inputStream = new FileInputStream(descriptor.getFileDescriptor());
               this.imageData = new byte[length];
               inputStream.read(this.imageData);
            }
         }
      } catch (Exception e) {
         // A failure while unpacking is logged and the remaining fields are still read, so the
         // frame survives without its image.
         Logger3.logError("facebox", "FaceDetecteFrame", StringUtils2.concat(new String[]{"Error unpack image data:", StringUtils2.throwableToString(e)}));
      } finally {
         if(inputStream != null) {
            try {
               inputStream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

      }

      this.imaegFormat = in.readInt();
      this.imageAngle = in.readInt();
      // Any nonzero byte counts as mirrored, which matches the 1 written for true.
      this.isMirror = in.readByte() != 0;
      this.faceSize = (Rect)in.readParcelable(Rect.class.getClassLoader());
      byte isBlink = in.readByte();
      // Decodes the three-state byte: 1 gives true, 0 gives false, -1 gives null, and any other
      // value gives false.
      this.isBlinked = isBlink != -1?Boolean.valueOf(isBlink == 1):null;
   }
}
