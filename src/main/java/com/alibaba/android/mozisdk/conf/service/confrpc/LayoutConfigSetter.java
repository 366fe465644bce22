/*
 * Serializes a stream layout into a JSON array of streams, each with its region. A setter wraps
 * one or more Stream entries; each Stream pairs a stream id with a Region built through
 * Region.Builder, and a Region places its area as fractions of the screen through Area2 and
 * Fraction. toJsonString walks the streams, each level converts itself with toJson, and nested
 * objects go through the null-tolerant static toJson helper. Failures are logged through DDLog
 * instead of thrown.
 */
package com.alibaba.android.mozisdk.conf.service.confrpc;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;

import java.util.Collection;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.DisplayUtils2;
import taurus.StringUtils3;

public class LayoutConfigSetter {
    private static final String TAG = "LayoutConfigSetter";

    /**
     * Never null or empty when built through the factories, which reject such input.
     */
    private final Collection<Stream> streams;

    private LayoutConfigSetter(Collection<Stream> streams) {
        this.streams = streams;
    }

    /**
     * Returns null for a null stream, so callers must check before calling toJsonString.
     */
    public static LayoutConfigSetter ofStream(Stream stream) {
        if (stream == null) {
            return null;
        }
        return new LayoutConfigSetter(Collections.singletonList(stream));
    }

    public static LayoutConfigSetter ofStreams(Collection<Stream> streams) {
        if (streams == null || streams.isEmpty()) {
            return null;
        }
        return new LayoutConfigSetter(streams);
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so both are written as an empty
     * string in the JSON.
     */
    private static String nullToEmpty(String string) {
        return TextUtils.isEmpty(string) ? "" : string;
    }

    /**
     * Passes null through; Android's JSONObject removes a key when its value is null, so a missing
     * region or area is simply absent from the output.
     */
    private static JSONObject toJson(JsonConvertible convertible) throws JSONException {
        return convertible != null ? convertible.toJson() : null;
    }

    /**
     * Streams whose toJson returns null are skipped, and index only advances on success, so the
     * array stays dense: three streams with the second one failing give entries at 0 and 1. A
     * JSONException ends the loop, but the entries put so far are still returned.
     */
    public String toJsonString() {
        if (streams == null || streams.isEmpty()) {
            return new JSONArray().toString();
        }
        final JSONArray streamArray = new JSONArray();
        int index = 0;
        JSONObject streamJson;
        try {
            streams.size();
            for (Stream stream : streams) {
                streamJson = stream.toJson();
                if (streamJson != null) {
                    streamArray.put(index, streamJson);
                    index++;
                }
            }


        } catch (final JSONException e) {
            DDLog.error(TAG, StringUtils3.concat(new String[]{"buildLayoutJSON error: ", e.getMessage()}));
        }
        return streamArray.toString();
    }

    interface JsonConvertible {
        JSONObject toJson() throws JSONException;
    }

    public static class Stream {

        /**
         * Mutable, so swapRegion and setRegionId can rearrange a layout after construction.
         */
        private String streamId;
        private Region region;//区域

        /**
         * @param streamId streamId
         * @param region   区域
         */
        public Stream(String streamId, Region region) {
            this.streamId = streamId;
            this.region = region;
        }

        void setStreamId(final String streamId) {
            this.streamId = streamId;
        }

        void setRegion(final Region region) {
            this.region = region;
        }

        /**
         * Replaces the region's area with the full screen, measured at call time through
         * Doraemon's context.
         */
        public void useDefaultArea() {
            this.region.setArea(Region.Area2.defaultArea());
        }

        public Region getRegion() {
            return this.region;
        }

        /**
         * Swaps the Region objects themselves, so each region's id, texture, shape and area move
         * together.
         */
        public void swapRegion(final Stream other) {
            final Region region = this.region;
            this.setRegion(other.region);
            other.setRegion(region);
        }


        String getStreamId() {
            return streamId;
        }

        /**
         * Does nothing when region is null, and getRegionId returns an empty string in that case.
         */
        public void setRegionId(String regionId) {
            if (this.region != null) {
                this.region.id = regionId;
            }
        }

        String getRegionId() {
            if (this.region != null) {
                return this.region.id;
            } else {
                return "";
            }
        }


        /**
         * Catches any Throwable, logs it and returns null, so toJsonString omits this stream; a
         * Region built without a shape fails this way because Region.toJson reads shape.mCode.
         */
        public JSONObject toJson() {
            try {
                JSONObject streamJson = new JSONObject();
                streamJson.put("stream", nullToEmpty(streamId));
                streamJson.put("region", LayoutConfigSetter.toJson(region));
                return streamJson;
            } catch (final Throwable e) {
                DDLog.error(TAG, StringUtils3.concat(new String[]{"buildStreamJSON error: ", e.getMessage()}));
                return null;
            }
        }


        /**
         * The region of a stream.
         */
        public static class Region implements JsonConvertible {

            //区域ID
            private String id;
            //texture 的 stream id
            private String texture;
            //区域形状, rectangle 矩形、circle 圆形
            private Shape shape;
            //区域边框
            private boolean hasBox;
            //展示区域
            private Area2 area;

            /**
             * Private, so Regions are created only through Builder.
             */
            private Region() {
            }

            /**
             * A null area is ignored and the current one is kept.
             */
            void setArea(final Area2 area) {
                if (area != null) {
                    this.area = area;
                }
            }

            void setId(String id) {
                this.id = id;
            }

            @Override
            public JSONObject toJson() throws JSONException {
                final JSONObject region = new JSONObject();
                region.put("id", nullToEmpty(id));
                region.put("texture", nullToEmpty(texture));
                region.put("shape", nullToEmpty(shape.mCode));
                region.put("hasbox", hasBox);
                region.put("area", LayoutConfigSetter.toJson(area));
                return region;
            }

            /**
             * 区域形状
             */
            public enum Shape {
                RECT("rectangle"),//矩形
                CIRCLE("circle");//圆形

                /**
                 * The string written into the region's shape field.
                 */
                String mCode;

                Shape(final String code) {
                    this.mCode = code;
                }
            }

            /**
             * The area of a region.
             */
            public static class Area2 implements JsonConvertible {

                /**
                 * Each value is a share of a screen dimension: left and width of the screen width,
                 * top and height of the screen height.
                 */
                public final Fraction left;
                public final Fraction top;
                public final Fraction width;
                public final Fraction height;

                /**
                 * 获取全屏尺寸
                 */
                public static Area2 defaultArea() {
                    Context context = Doraemon.getContext();
                    return ofScreen(context, 0, 0, DisplayUtils2.getScreenWidth(context), DisplayUtils2.getScreenHeight(context));
                }

                static Area2 ofScreen(Context context, int left, int top, int width, int height) {
                    return create(left, top, width, height, DisplayUtils2.getScreenWidth(context), DisplayUtils2.getScreenHeight(context));
                }

                /**
                 * Expresses pixel values as fractions of the screen without reducing them; on a
                 * 1080x1920 screen, left 540 and width 540 each become 540/1080, and top 0 becomes
                 * 0/1920.
                 */
                public static Area2 create(final int left, final int top, final int width, final int height,
                                           final int screenWidth, final int screenHeight) {
                    final Fraction fLeft = new Fraction(left, screenWidth);
                    final Fraction fTop = new Fraction(top, screenHeight);
                    final Fraction fWidth = new Fraction(width, screenWidth);
                    final Fraction fHeight = new Fraction(height, screenHeight);
                    return new Area2(fLeft, fTop, fWidth, fHeight);
                }

                Area2(final Fraction left, final Fraction top, final Fraction width, final Fraction height) {
                    this.left = left;
                    this.top = top;
                    this.width = width;
                    this.height = height;
                }

                @Override
                public JSONObject toJson() throws JSONException {
                    final JSONObject area = new JSONObject();
                    area.put("left", LayoutConfigSetter.toJson(this.left));
                    area.put("top", LayoutConfigSetter.toJson(this.top));
                    area.put("width", LayoutConfigSetter.toJson(this.width));
                    area.put("height", LayoutConfigSetter.toJson(this.height));
                    return area;
                }

                /**
                 * Represents a fraction.
                 */
                public static class Fraction implements JsonConvertible {

                    public final int numerator;
                    public final int denominator;

                    Fraction(final int numerator, final int denominator) {
                        this.numerator = numerator;
                        this.denominator = denominator;
                    }

                    @Override
                    public JSONObject toJson() throws JSONException {
                        // Numerator and denominator are written as separate integers, so whoever
                        // reads the JSON does the division.
                        final JSONObject fraction = new JSONObject();
                        fraction.put("numerator", this.numerator);
                        fraction.put("denominator", this.denominator);
                        return fraction;
                    }
                }
            }

            /**
             * Every setter writes into the one Region created in the constructor, and build
             * returns that same instance, so setter calls made after build still change the built
             * region.
             */
            public static final class Builder {

                private Region region;

                public Builder() {
                    this.region = new Region();
                }

                /**
                 * @param id 区域ID
                 */
                public Builder setId(final String id) {
                    region.id = id;
                    return this;
                }

                /**
                 * texture 的 stream id
                 */
                public Builder setTexture(final String texture) {
                    region.texture = texture;
                    return this;
                }

                /**
                 * 区域形状
                 *
                 * @see Shape
                 */
                public Builder setShape(final Shape shape) {

                    region.shape = shape;
                    return this;
                }

                /**
                 * 区域设置描边
                 *
                 * @param hasBox 是否有边框
                 */
                public Builder setHasBox(final boolean hasBox) {
                    region.hasBox = hasBox;
                    return this;
                }

                public Builder setArea(final Area2 area) {
                    region.area = area;
                    return this;
                }

                public Region build() {
                    return region;
                }
            }
        }
    }
}
