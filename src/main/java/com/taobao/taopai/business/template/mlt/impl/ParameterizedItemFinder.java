/*
 * Walks an MLT producer tree as a visitor and turns every video producer into a VideoClip with its
 * timeline position in seconds and the animation filters that cover it. Time is tracked in frames
 * on a stack of ProducerInfo records, one per nested producer, pushed and popped around each child
 * visit. Playlists place their children end to end, while tractors start every track at the
 * tractor's own offset and take the longest track as their length. Animation filters are picked
 * per track index, inherited by nested producers, loaded through the AssetProvider and re-timed
 * relative to their clip. Audio producers and GL table and face filters met on the way are kept as
 * side results, read through getters after find returns.
 */
package com.taobao.taopai.business.template.mlt.impl;

import com.taobao.taopai.business.project.AssetProvider;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.template.AnimationTemplateModel;
import com.taobao.taopai.business.template.mlt.MLTAnimationFilterElement;
import com.taobao.taopai.business.template.mlt.MLTBasicProducerElement;
import com.taobao.taopai.business.template.mlt.MLTBlankElement;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.template.mlt.MLTFilter;
import com.taobao.taopai.business.template.mlt.MLTGLFaceFilterElement;
import com.taobao.taopai.business.template.mlt.MLTGLTableFilterElement;
import com.taobao.taopai.business.template.mlt.MLTMediaType;
import com.taobao.taopai.business.template.mlt.MLTPlaylistElement;
import com.taobao.taopai.business.template.mlt.MLTPlaylistEntryElement;
import com.taobao.taopai.business.template.mlt.MLTProducer;
import com.taobao.taopai.business.template.mlt.MLTTrackElement;
import com.taobao.taopai.business.template.mlt.MLTTractorElement;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.dom.nle.AnimationTrack;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

import taurus.TrackDocument;

public class ParameterizedItemFinder extends AbstractMLTVisitor
{
    private static final String TAG="MLT";
    private static final AnimationTrack[] EMPTY_TRACK_ARRAY=new AnimationTrack[0];

    /**
     * Source of animation templates, looked up by ID in fillAnimationList.
     */
    private final AssetProvider assets;
    /* global state */

    private MLTDocumentElement doc;
    /**
     * Copied from the document in find; every frame-to-second conversion divides by it.
     */
    private float frameRate;
    /**
     * Built from the last audio producer visited; a document with several audio producers keeps
     * only the final one.
     */
    private AudioTrack audioTrack;
    /**
     * Filled during one find call and cleared at the start of the next.
     */
    private final ArrayList<VideoClip> clips;

    /* local state */

    private ProducerInfo current;
    private final Stack<ProducerInfo> stack=new Stack<>();

    private MLTGLTableFilterElement mGLTableFilterElement;
    private MLTGLFaceFilterElement pasterElement;

    public MLTGLTableFilterElement getGLTableFilterElement() {
        return mGLTableFilterElement;
    }

    public MLTGLFaceFilterElement getPasterElement() {
        return pasterElement;
    }

    public ParameterizedItemFinder(AssetProvider assets)
    {
        clips=new ArrayList<>();
        this.assets=assets;
    }

    /**
     * Resets the per-traversal state, seeds the root record at in-offset zero, then lets the
     * producer tree call back into the visit methods.
     */
    public VideoClip[] find(MLTDocumentElement doc,MLTProducer self)
    {
        this.doc=doc;
        frameRate=doc.frameRate;
        stack.clear();
        clips.clear();
        audioTrack=null;
        mGLTableFilterElement=null;
        pasterElement=null;

        current=new ProducerInfo();
        current.self=self;

        self.accept(this);
        VideoClip[] array=clips.toArray(new VideoClip[0]);
        // order clips by their position on the timeline
        Arrays.sort(array,new Comparator<VideoClip>() {
            @Override
            public int compare(VideoClip o1, VideoClip o2) {
                float v =  o1.defaultInPoint - o2.defaultInPoint;
                if (0.0f == v) {
                    return 0;
                } else {
                    return v < 0.0f ? -1 : 1;
                }
            }
        });
        return array;
    }

    public AudioTrack getAudioTrack()
    {
        return audioTrack;
    }

    /*
     * utilities
     * */

    private ProducerInfo push(MLTProducer self)
    {
        final ProducerInfo parent=current;
        stack.push(parent);
        current=new ProducerInfo();
        current.parent=parent;
        current.self=self;
        return current;
    }

    private ProducerInfo push(MLTProducer self,boolean duplicateParentInOffset)
    {
        ProducerInfo info = push(self);
        if (duplicateParentInOffset)
        {
            // Tracks of a tractor run in parallel, so each starts at the tractor's own in-offset
            // instead of zero.
            info.inOffset=info.parent.inOffset;
        }
        return info;
    }

    private void pop()
    {
        current=stack.pop();
    }

    /**
     * Converts frames to seconds, e.g. 50 frames at 25 fps gives 2.0; a zero frame rate gives
     * infinite or NaN times, not an exception.
     */
    private float getTime(float frameNumber)
    {
        return frameNumber / frameRate ;
    }

    @Override
    public void visit(MLTGLFaceFilterElement pasterElement) {
        // Only the last face filter visited is kept.
        this.pasterElement = pasterElement;
    }

    @Override
    public void visit(MLTGLTableFilterElement mGLTableFilterElement) {
        this.mGLTableFilterElement = mGLTableFilterElement;
    }

    @Override
    public void visit(MLTBasicProducerElement targetProducer)
    {
        // Audio producers only record an audio track; the video check below then returns, so they
        // add no clip and no duration.
        if (MLTMediaType.audio == targetProducer.getMediaType()) {
            audioTrack = ProjectCompat.createAudioTrack();
            ProjectCompat.setAudioTypeId(audioTrack, targetProducer.attr.type);
            ProjectCompat.setTrackTid(audioTrack, targetProducer.attr.resourceId);
        }
        if (MLTMediaType.video != targetProducer.getMediaType())
        {
            return ;
        }
        // Stored on the record so the enclosing playlist or tractor can add or compare it after
        // pop.
        current.duration=targetProducer.getDuration();

        {
            VideoClip clip=new VideoClip();
            clip.defaultInPoint=getTime(current.inOffset);
            clip.defaultDuration=getTime(current.duration);
            clip.targetProducer=targetProducer;
            clip.resourceVideo=doc.resolvePath(targetProducer.getResource());
            // A track element replaces its record's self with its producer, so a clip directly
            // inside a playlist sees that playlist here and takes its tag.
            final MLTProducer cmp=getParentProducer();
            if (cmp instanceof MLTPlaylistElement)
            {
                clip.targetPlaylist=(MLTPlaylistElement)cmp;
                clip.tag=clip.targetPlaylist.getTag();
            }

            fillAnimationList(clip);

            clips.add(clip);
        }
    }

    /**
     * Builds the clip's animation templates and a TrackGroup of their parameter tracks, in the
     * same order; a template that fails to load is logged and skipped in both.
     */
    private void fillAnimationList(VideoClip clip)
    {
        if (null==current.animations) {
            clip.animationParameterSetList=null;
            clip.animationList = AnimationTemplateModel.EMPTY_ARRAY;
            return ;
        }

        final List<MLTAnimationFilterElement> animations=current.animations;

        final TrackDocument document=ProjectCompat.createDocument();

        final TrackGroup trackGroup = document.createNode(TrackGroup.class);

        final ArrayList<AnimationTemplateModel> animationList=new ArrayList<>();
        for(MLTAnimationFilterElement c:animations)
        {
            final String animationID=c.getAnimationID();

            final AnimationTemplateModel animation;
            try {
                animation=assets.loadAnimationTemplateByID(animationID);
            } catch (Exception e) {
                Log.e(TAG,"failed to load animation: "+animationID,e);
                continue;
            }
            animationList.add(animation);

            final AnimationTrack animationParameters=animation.createParameterSet(
                    document,c.getParameters()
            );
            // calculate time, by convert in/out offset to clip time line
            {
                // Filter in/out are frames relative to animationOffset; e.g. in 10, offset 40 at
                // 25 fps with the clip starting at 2.0 s gives (10+40)/25-2.0 = 0.0, the clip's
                // own start.
                final float inPoint=(c.in+current.animationOffset)/frameRate-clip.defaultInPoint;
                final float outPoint=(c.out+current.animationOffset)/frameRate-clip.defaultInPoint;

                animationParameters.setInPoint(inPoint);
                animationParameters.setOutPoint(outPoint);
            }

            trackGroup.appendChild(animationParameters);
        }

        clip.animationList=animationList.toArray(AnimationTemplateModel.EMPTY_ARRAY);
        clip.animationParameterSetList=trackGroup;
    }

    private MLTProducer getParentProducer()
    {
         return null==current.parent?null:current.parent.self;
    }

    @Override
    public void visit(MLTPlaylistElement element)
    {
        final ProducerInfo parent=current;

        // Each child starts where the previous ones end: the parent's out-offset grows as child
        // durations are added after each pop. Children of 50 and 30 frames at in-offset 0 start at
        // 0 and 50, and the playlist lasts 80.
        for(final MLTProducer p:element.list)
        {
            final ProducerInfo child=push(p);
            child.inOffset = parent.getOutOffset();
            {
                // Only filters on track 0 of the playlist apply to its entries.
                ArrayList<MLTAnimationFilterElement> c= MLTUtil.findAnimationFilterByTrack(
                        0,MLTAnimationFilterElement.class,element.filter);
                if (c.isEmpty())
                {
                    // no new animation, so inherit the parent
                    child.animations=parent.animations;
                    child.animationOffset=parent.animationOffset;
                }
                else
                {
                    child.animations=c;
                    // New animations are timed from the playlist's own start.
                    child.animationOffset=parent.inOffset;
                }
            }
            p.accept(this);
            pop();

            parent.duration+=child.duration;
        }
    }

    @Override
    public void visit(MLTPlaylistEntryElement element)
    {
        element.producer.accept(this);
    }

    @Override
    public void visit(MLTBlankElement element)
    {
        // A blank adds no clip but takes up length frames, pushing later playlist entries back.
        current.duration=element.length;
    }

    @Override
    public void visit(MLTTrackElement element)
    {
        current.self=element.producer;
        element.producer.accept(this);
    }

    @Override
    public void visit(MLTTractorElement element)
    {
        float longest=0;
        int i;
        final MLTProducer[] multitrack=element.multitrack;
        final MLTFilter[] filter=element.filter;

        final ProducerInfo self=current;

        for(i=0;i<multitrack.length;++i)
        {
            final ProducerInfo parent=push(multitrack[i],true);

            // Filters are matched to tracks by index, and their times count from the tractor's
            // in-offset.
            parent.animations=MLTUtil.findAnimationFilterByTrack(i,MLTAnimationFilterElement.class,filter);
            parent.animationOffset=self.inOffset;
            multitrack[i].accept(this);

            // The tractor lasts as long as its longest track, e.g. tracks of 80 and 120 frames
            // give 120.
            longest = Math.max(longest,parent.duration);

            pop();
        }
        // Tractor filters are visited after all tracks, which is where GL table and face filters
        // are picked up.
        for(i=0;i<filter.length;++i)
        {
            filter[i].accept(this);
        }

        self.duration=longest;
    }

    /*
     * utility DS
     * */

    static class ProducerInfo
    {
        public MLTProducer self;
        public ProducerInfo parent;

        /**
         * In-offset and duration are in frames, not seconds.
         */
        float inOffset;
        float duration;
        ArrayList<MLTAnimationFilterElement> animations;
        float animationOffset;

        public float getOutOffset()
        {
            return inOffset+duration;
        }
    }
}
