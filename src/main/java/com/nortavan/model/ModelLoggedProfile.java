/*
 * Holds a serializable bundle of profile data: an int status and post count, and text fields such
 * as type, message and notification count. It also holds a list of user details, a cover video,
 * live-stream settings in IvsInfo, published posts that can each carry shared posts, lists of
 * image and video strings, and eight lists of common_fan entries. Each type here is a plain field
 * holder with getter and setter pairs, and no method computes, checks or copies anything. Values
 * therefore leave through getters exactly as they entered, whether through setters or through
 * direct field access from the same package. Scalars start as "" or 0, and every list and nested
 * object starts as null until it is set.
 */
package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared here or in any nested type, so Java derives one from each
 * class's shape. Adding, removing or renaming members changes it, and earlier serialized copies
 * then fail to load with InvalidClassException. Serializing a profile writes every reachable list
 * and nested object along with it.
 */
public class ModelLoggedProfile implements Serializable {

    /**
     * Because of these defaults, getStatus returns 0 and the text getters return "" before
     * anything is set. The setters accept null as given, and the getters then return null.
     */
    int status = 0;
    String type = "";
    String message = "";
    String sub_catname = "";
    /**
     * This count is kept as text, unlike post_count, so a caller that needs a number must parse it
     * and handle text that is not numeric.
     */
    String notification_count = "";


    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * profile. It returns null until setPublish_post runs.
     */
    public ArrayList<publishPost> getPublish_post() {
        return publish_post;
    }

    public void setPublish_post(ArrayList<publishPost> publish_post) {
        this.publish_post = publish_post;
    }

    /**
     * Package-private like most fields here, so classes in com.nortavan.model can assign it
     * directly without the setter.
     */
    ArrayList<publishPost> publish_post;

    /**
     * One of eight fields typed ArrayList<common_fan>: brand, icon, emerging, the four endorsing
     * lists and fans. Each list is independent, so an entry placed in one appears in no other
     * unless it is added there too.
     */
    public ArrayList<common_fan> getBrand_fan() {
        return brand_fan;
    }

    public void setBrand_fan(ArrayList<common_fan> brand_fan) {
        this.brand_fan = brand_fan;
    }

    ArrayList<common_fan> brand_fan;

    public ArrayList<common_fan> getIcon_fan() {
        return icon_fan;
    }

    public void setIcon_fan(ArrayList<common_fan> icon_fan) {
        this.icon_fan = icon_fan;
    }

    public ArrayList<common_fan> getEmerging_fan() {
        return emerging_fan;
    }

    public void setEmerging_fan(ArrayList<common_fan> emerging_fan) {
        this.emerging_fan = emerging_fan;
    }

    /**
     * This accessor pair reads and writes the field ivs_data, not a field named ivs_info, so any
     * rename must keep both methods pointing at ivs_data. IvsInfo's own ivs_info string is a
     * separate value.
     */
    public IvsInfo getIvs_info() {
        return ivs_data;
    }

    /**
     * Stores the given reference. Passing null clears the live-stream data, and getIvs_info then
     * returns null.
     */
    public void setIvs_info(IvsInfo ivs_info) {
        this.ivs_data = ivs_info;
    }

    IvsInfo ivs_data;

    /**
     * These are declared apart from their accessors, but field order has no effect in Java. They
     * stay null until setIcon_fan or setEmerging_fan is called.
     */
    ArrayList<common_fan> icon_fan;
    ArrayList<common_fan> emerging_fan;

    public ArrayList<common_fan> getCreatorsYouEndorsing() {
        return CreatorsYouEndorsing;
    }

    public void setCreatorsYouEndorsing(ArrayList<common_fan> creatorsYouEndorsing) {
        // The bare assignment reaches the field because the parameter creatorsYouEndorsing differs
        // from the field CreatorsYouEndorsing in case. Renaming the parameter to the field's exact
        // name would turn this into a self-assignment that leaves the field null. The other three
        // endorsing setters follow the same pattern.
        CreatorsYouEndorsing = creatorsYouEndorsing;
    }

    /**
     * The four endorsing lists are private, unlike the other lists, so code elsewhere in the
     * package must go through their accessors.
     */
    private ArrayList<common_fan> CreatorsYouEndorsing;

    public ArrayList<common_fan> getBrandsYouEndorsing() {
        return BrandsYouEndorsing;
    }

    public void setBrandsYouEndorsing(ArrayList<common_fan> brandsYouEndorsing) {
        BrandsYouEndorsing = brandsYouEndorsing;
    }

    private ArrayList<common_fan> BrandsYouEndorsing;

    public ArrayList<common_fan> getCreatorsEndorsingYou() {
        return CreatorsEndorsingYou;
    }

    public void setCreatorsEndorsingYou(ArrayList<common_fan> creatorsEndorsingYou) {
        CreatorsEndorsingYou = creatorsEndorsingYou;
    }

    private ArrayList<common_fan> CreatorsEndorsingYou;

    public ArrayList<common_fan> getBrandsEndorsingYou() {
        return BrandsEndorsingYou;
    }

    public void setBrandsEndorsingYou(ArrayList<common_fan> brandsEndorsingYou) {
        BrandsEndorsingYou = brandsEndorsingYou;
    }

    private ArrayList<common_fan> BrandsEndorsingYou;

    public String getNotification_count() {
        return notification_count;
    }

    public void setNotification_count(String notification_count) {
        this.notification_count = notification_count;
    }

    public ArrayList<String> getPublish_images() {
        return publish_images;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through getPublish_images.
     */
    public void setPublish_images(ArrayList<String> publish_images) {
        this.publish_images = publish_images;
    }

    public ArrayList<String> getPublish_videos() {
        return publish_videos;
    }

    public void setPublish_videos(ArrayList<String> publish_videos) {
        this.publish_videos = publish_videos;
    }

    ArrayList<String> publish_images;
    ArrayList<String> publish_videos;
    /**
     * Nothing here ties post_count to the size of publish_post, publish_images or publish_videos,
     * since each is set on its own. A count of 3 can therefore sit beside an empty or null list.
     */
    int post_count=0;

    public int getPost_count() {
        return post_count;
    }

    public void setPost_count(int post_count) {
        this.post_count = post_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSub_catname() {
        return sub_catname;
    }

    public void setSub_catname(String sub_catname) {
        this.sub_catname = sub_catname;
    }


    /**
     * User details are held as a list rather than a single object. The list is null until
     * setUserDetail runs, so callers must check for null and for emptiness before reading an
     * element.
     */
    public ArrayList<UserDetail> getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(ArrayList<UserDetail> userDetail) {
        this.userDetail = userDetail;
    }

    ArrayList<UserDetail> userDetail;

    public CoverVideo getCover_video() {
        return cover_video;
    }

    public void setCover_video(CoverVideo cover_video) {
        this.cover_video = cover_video;
    }

    /**
     * Null until setCover_video is called. A CoverVideo can only be built from an existing
     * profile, as the inner class below requires.
     */
    CoverVideo cover_video;

    /**
     * A non-static inner class, so each instance holds a hidden reference to the
     * ModelLoggedProfile that created it and must be built as profile.new CoverVideo().
     * Serializing a CoverVideo on its own therefore also writes its enclosing profile.
     */
    public class CoverVideo implements Serializable {
        /**
         * All six fields start as "" and are set independently. Nothing checks that user_id or
         * post_id match the values in any other object.
         */
        String url="";
        String title="";
        String user_id="";
        String post_id="";
        String preview="";
        String cover_image="";

        public String getCover_image() {
            return cover_image;
        }

        public void setCover_image(String cover_image) {
            this.cover_image = cover_image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getPost_id() {
            return post_id;
        }

        public void setPost_id(String post_id) {
            this.post_id = post_id;
        }

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

    /**
     * Also a non-static inner class, with the same outer-reference rule as CoverVideo. All 21
     * fields are strings starting as "". Some are declared between their accessors, which changes
     * nothing about their defaults.
     */
    public class UserDetail implements Serializable {
        String user_id = "";
        String user_uname = "";
        String user_name = "";
        String category_name = "";
        String user_regdate = "";
        String user_dir = "";
        String user_status = "";
        String uc_video = "";
        String uc_type = "";
        String uc_pic = "";
        String uc_dob = "";
        String uc_city = "";
        String country_name = "";
        String uc_about = "";
        String name = "";
        String uc_gender = "";

        public String getUc_gender() {
            return uc_gender;
        }

        public void setUc_gender(String uc_gender) {
            this.uc_gender = uc_gender;
        }

        public String getIsfan() {
            return isfan;
        }

        public void setIsfan(String isfan) {
            this.isfan = isfan;
        }

        /**
         * Kept as text rather than a boolean, so compare it with equals, because == on strings
         * tests identity, not content.
         */
        String isfan="";

        public String getUser_phone() {
            return user_phone;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        /**
         * user_phone and referral_by are plain strings with no format check, so any text, null
         * included, is stored as given.
         */
        String user_phone = "";
        String referral_by = "";

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_uname() {
            return user_uname;
        }

        public void setUser_uname(String user_uname) {
            this.user_uname = user_uname;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public String getUser_regdate() {
            return user_regdate;
        }

        public void setUser_regdate(String user_regdate) {
            this.user_regdate = user_regdate;
        }

        public String getUser_dir() {
            return user_dir;
        }

        public void setUser_dir(String user_dir) {
            this.user_dir = user_dir;
        }

        public String getUser_status() {
            return user_status;
        }

        public void setUser_status(String user_status) {
            this.user_status = user_status;
        }

        public String getUc_video() {
            return uc_video;
        }

        public void setUc_video(String uc_video) {
            this.uc_video = uc_video;
        }

        public String getUc_type() {
            return uc_type;
        }

        public void setUc_type(String uc_type) {
            this.uc_type = uc_type;
        }

        public String getUc_pic() {
            return uc_pic;
        }

        public void setUc_pic(String uc_pic) {
            this.uc_pic = uc_pic;
        }

        public String getUc_city() {
            return uc_city;
        }

        public void setUc_city(String uc_city) {
            this.uc_city = uc_city;
        }

        public String getCountry_name() {
            return country_name;
        }

        public void setCountry_name(String country_name) {
            this.country_name = country_name;
        }

        public String getUc_about() {
            return uc_about;
        }

        public void setUc_about(String uc_about) {
            this.uc_about = uc_about;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getReferral_by() {
            return referral_by;
        }

        public void setReferral_by(String referral_by) {
            this.referral_by = referral_by;
        }

        public String getCanIMakeFan() {
            return CanIMakeFan;
        }

        /**
         * Follows the same case-difference pattern as the endorsing setters: the parameter
         * canIMakeFan and the field CanIMakeFan differ only in their first letter.
         */
        public void setCanIMakeFan(String canIMakeFan) {
            CanIMakeFan = canIMakeFan;
        }

        String CanIMakeFan = "";

        public String getUser_address() {
            return user_address;
        }

        public void setUser_address(String user_address) {
            this.user_address = user_address;
        }

        /**
         * Like every UserDetail field, user_address is package-private, so package code may bypass
         * setUser_address.
         */
        String user_address = "";

        public String getUc_dob() {
            return uc_dob;
        }

        public void setUc_dob(String uc_dob) {
            this.uc_dob = uc_dob;
        }
    }

    /**
     * A non-static inner class shared by all eight fan lists, so every entry must be built from a
     * profile instance and carries a reference to it. Its five string fields start as "".
     */
    public class common_fan implements Serializable {

        public String getFollowing_id() {
            return following_id;
        }

        public void setFollowing_id(String following_id) {
            this.following_id = following_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_uname() {
            return user_uname;
        }

        public void setUser_uname(String user_uname) {
            this.user_uname = user_uname;
        }

        public String getUser_pic() {
            return user_pic;
        }

        public void setUser_pic(String user_pic) {
            this.user_pic = user_pic;
        }

        /**
         * following_id is stored beside user_id with no relation enforced between them.
         */
        String following_id = "";
        String user_id = "";
        String user_name = "";
        String user_uname = "";
        String user_pic = "";

    }

    /**
     * The eighth common_fan list. Like the others, it starts as null, and the setter stores the
     * caller's list itself.
     */
    ArrayList<common_fan> fans;

    public ArrayList<common_fan> getFans() {
        return fans;
    }

    public void setFans(ArrayList<common_fan> fans) {
        this.fans = fans;
    }


    /**
     * A static nested class, so posts are created without a profile, and serializing one does not
     * pull a profile along. Its SharedPost entries, however, are inner to the post, and each one
     * carries a reference to its post.
     */
    public static class publishPost implements Serializable {


        /**
         * publish_reason and pub_reason are separate fields with separate accessors, so setting
         * one leaves the other unchanged.
         */
        String publish_reason="";
        /**
         * The only numeric field in a post, starting at 0. Counts such as likes and comments_count
         * are held as text.
         */
        int isliked=0;
        public ArrayList<SharedPost> getSharedPost() {
            return SharedPost;
        }

        /**
         * Stores the given list reference as the post's shared posts. The parameter's name has no
         * effect on what is stored.
         */
        public void setSharedPost(ArrayList<SharedPost> isLive) {
            this.SharedPost = isLive;
        }

        /**
         * The field shares its name with the nested class SharedPost. In ArrayList<SharedPost> the
         * name means the type, while in the getter and setter it means this field, which is null
         * until set.
         */
        ArrayList<SharedPost> SharedPost;
        String pub_id = "";
        String pub_uid = "";
        String pub_content = "";
        String pub_media = "";
        String pub_reason = "";
        String pub_date = "";
        String pub_status = "";
        String channel_post_id = "";
        String share_pid = "";
        String share_uid = "";
        String user_name = "";
        String user_uname = "";
        String uc_gender="";
        String user_pic = "";
        String display_content = "";
        String likes = "";
        String comments_count = "";
        String pub_format = "";
        String ThumbImage = "";
        String ShareMeNow = "";
        String is_deleted = "";

        public String getPublish_reason() {
            return publish_reason;
        }

        public void setPublish_reason(String publish_reason) {
            this.publish_reason = publish_reason;
        }

        /**
         * is_deleted is text and exists only on the post, since SharedPost declares no such field.
         */
        public String getIs_deleted() {
            return is_deleted;
        }

        public void setIs_deleted(String is_deleted) {
            this.is_deleted = is_deleted;
        }
        /**
         * A non-static inner class of publishPost, built as post.new SharedPost(). Its fields
         * shadow the post's same-named fields, so inside SharedPost, pub_uid means the shared
         * post's own field, and getPub_uid on a shared post returns that value, never the
         * enclosing post's. It declares no pub_id, publish_reason, is_deleted, isliked or list of
         * further shared posts.
         */
        public class SharedPost implements Serializable {

            public String getPub_uid() {
                return pub_uid;
            }

            public void setPub_uid(String pub_uid) {
                this.pub_uid = pub_uid;
            }

            public String getPub_content() {
                return pub_content;
            }

            public void setPub_content(String pub_content) {
                this.pub_content = pub_content;
            }

            public String getPub_media() {
                return pub_media;
            }

            public void setPub_media(String pub_media) {
                this.pub_media = pub_media;
            }

            public String getPub_reason() {
                return pub_reason;
            }

            public void setPub_reason(String pub_reason) {
                this.pub_reason = pub_reason;
            }

            public String getPub_date() {
                return pub_date;
            }

            public void setPub_date(String pub_date) {
                this.pub_date = pub_date;
            }

            public String getPub_status() {
                return pub_status;
            }

            public void setPub_status(String pub_status) {
                this.pub_status = pub_status;
            }

            public String getChannel_post_id() {
                return channel_post_id;
            }

            public void setChannel_post_id(String channel_post_id) {
                this.channel_post_id = channel_post_id;
            }

            public String getShare_pid() {
                return share_pid;
            }

            public void setShare_pid(String share_pid) {
                this.share_pid = share_pid;
            }

            public String getShare_uid() {
                return share_uid;
            }

            public void setShare_uid(String share_uid) {
                this.share_uid = share_uid;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getUser_uname() {
                return user_uname;
            }

            public void setUser_uname(String user_uname) {
                this.user_uname = user_uname;
            }

            public String getUc_gender() {
                return uc_gender;
            }

            public void setUc_gender(String uc_gender) {
                this.uc_gender = uc_gender;
            }

            public String getUser_pic() {
                return user_pic;
            }

            public void setUser_pic(String user_pic) {
                this.user_pic = user_pic;
            }

            public String getThumbImage() {
                return ThumbImage;
            }

            /**
             * Follows the same case pattern: thumbImage and ThumbImage differ only in the first
             * letter, so the unqualified assignment reaches the field.
             */
            public void setThumbImage(String thumbImage) {
                ThumbImage = thumbImage;
            }

            public String getDisplay_content() {
                return display_content;
            }

            public void setDisplay_content(String display_content) {
                this.display_content = display_content;
            }

            public String getLikes() {
                return likes;
            }

            public void setLikes(String likes) {
                this.likes = likes;
            }

            public String getComments_count() {
                return comments_count;
            }

            public void setComments_count(String comments_count) {
                this.comments_count = comments_count;
            }

            public String getPub_format() {
                return pub_format;
            }

            public void setPub_format(String pub_format) {
                this.pub_format = pub_format;
            }

            public String getShareMeNow() {
                return ShareMeNow;
            }

            public void setShareMeNow(String shareMeNow) {
                ShareMeNow = shareMeNow;
            }


            /**
             * Each shared-post field starts as "" and is independent of the enclosing post's field
             * of the same name.
             */
            String pub_uid = "";
            String pub_content = "";
            String pub_media = "";
            String pub_reason = "";
            String pub_date = "";
            String pub_status = "";
            String channel_post_id = "";
            String share_pid = "";
            String share_uid = "";
            String user_name = "";
            String user_uname = "";
            String uc_gender="";
            String user_pic = "";
            String ThumbImage = "";
            String display_content = "";
            String likes = "";
            String comments_count = "";
            String pub_format = "";
            String ShareMeNow = "";


        }

        public String getPub_id() {
            return pub_id;
        }

        public void setPub_id(String pub_id) {
            this.pub_id = pub_id;
        }

        /**
         * Returns the post's own pub_uid. It is unaffected by any SharedPost in the list, whose
         * field of the same name is separate.
         */
        public String getPub_uid() {
            return pub_uid;
        }

        public void setPub_uid(String pub_uid) {
            this.pub_uid = pub_uid;
        }

        public String getPub_content() {
            return pub_content;
        }

        public void setPub_content(String pub_content) {
            this.pub_content = pub_content;
        }

        public String getPub_media() {
            return pub_media;
        }

        public void setPub_media(String pub_media) {
            this.pub_media = pub_media;
        }

        public String getPub_reason() {
            return pub_reason;
        }

        public void setPub_reason(String pub_reason) {
            this.pub_reason = pub_reason;
        }

        public String getPub_date() {
            return pub_date;
        }

        public void setPub_date(String pub_date) {
            this.pub_date = pub_date;
        }

        public String getPub_status() {
            return pub_status;
        }

        public void setPub_status(String pub_status) {
            this.pub_status = pub_status;
        }

        public String getChannel_post_id() {
            return channel_post_id;
        }

        public void setChannel_post_id(String channel_post_id) {
            this.channel_post_id = channel_post_id;
        }

        public String getShare_pid() {
            return share_pid;
        }

        public void setShare_pid(String share_pid) {
            this.share_pid = share_pid;
        }

        public String getShare_uid() {
            return share_uid;
        }

        public void setShare_uid(String share_uid) {
            this.share_uid = share_uid;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_uname() {
            return user_uname;
        }

        public void setUser_uname(String user_uname) {
            this.user_uname = user_uname;
        }

        public String getUc_gender() {
            return uc_gender;
        }

        public void setUc_gender(String uc_gender) {
            this.uc_gender = uc_gender;
        }

        public String getUser_pic() {
            return user_pic;
        }

        public void setUser_pic(String user_pic) {
            this.user_pic = user_pic;
        }

        public String getDisplay_content() {
            return display_content;
        }

        public void setDisplay_content(String display_content) {
            this.display_content = display_content;
        }

        public String getLikes() {
            return likes;
        }

        public void setLikes(String likes) {
            this.likes = likes;
        }

        public String getComments_count() {
            return comments_count;
        }

        public void setComments_count(String comments_count) {
            this.comments_count = comments_count;
        }

        public String getPub_format() {
            return pub_format;
        }

        public void setPub_format(String pub_format) {
            this.pub_format = pub_format;
        }

        public String getThumbImage() {
            return ThumbImage;
        }

        public void setThumbImage(String thumbImage) {
            ThumbImage = thumbImage;
        }

        /**
         * Returns 0 until setIsliked is called. Any int is accepted, with no range check.
         */
        public int getIsliked() {
            return isliked;
        }

        public void setIsliked(int isliked) {
            this.isliked = isliked;
        }

        public String getShareMeNow() {
            return ShareMeNow;
        }

        public void setShareMeNow(String shareMeNow) {
            ShareMeNow = shareMeNow;
        }
    }


    /**
     * A static nested class, so it needs no profile instance, and the profile reaches it only
     * through ivs_data. Its eleven fields are all strings starting as "".
     */
    public static class IvsInfo implements Serializable {

        String user_id = "";
        String channel_arn = "";
        String ivs_info = "";
        /**
         * A text status, separate from the profile's int status, so setting one never changes the
         * other.
         */
        String status = "";
        /**
         * These flags are text, so tests must use equals. An unset flag still holds its initial
         * default rather than null.
         */
        String is_live = "";
        String is_scheduled = "";
        /**
         * The schedule time is kept as text and never parsed here, so any format conversion is
         * left to callers.
         */
        String schedule_time = "";
        String is_chat = "";
        String stream_info = "";
        String live_pid = "";
        String disable_reason = "";

        public String getLive_pid() {
            return live_pid;
        }

        public void setLive_pid(String live_pid) {
            this.live_pid = live_pid;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getChannel_arn() {
            return channel_arn;
        }

        public void setChannel_arn(String channel_arn) {
            this.channel_arn = channel_arn;
        }

        public String getIvs_info() {
            return ivs_info;
        }

        public void setIvs_info(String ivs_info) {
            this.ivs_info = ivs_info;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getIs_live() {
            return is_live;
        }

        public void setIs_live(String is_live) {
            this.is_live = is_live;
        }

        public String getIs_scheduled() {
            return is_scheduled;
        }

        public void setIs_scheduled(String is_scheduled) {
            this.is_scheduled = is_scheduled;
        }

        public String getSchedule_time() {
            return schedule_time;
        }

        public void setSchedule_time(String schedule_time) {
            this.schedule_time = schedule_time;
        }

        public String getIs_chat() {
            return is_chat;
        }

        public void setIs_chat(String is_chat) {
            this.is_chat = is_chat;
        }

        public String getStream_info() {
            return stream_info;
        }

        public void setStream_info(String stream_info) {
            this.stream_info = stream_info;
        }

        public String getDisable_reason() {
            return disable_reason;
        }

        /**
         * Stores the reason as given, null included. If no setter is called, the field keeps its
         * initial "".
         */
        public void setDisable_reason(String disable_reason) {
            this.disable_reason = disable_reason;
        }

    }
}
