/*
 * Serializable record for one comment on a recommended article: the commenter's id, name and
 * avatar, the text, raw and formatted times, counters, flags, and nested lists of replies, images
 * and readers. It holds data only, with a getter and setter per field. The lists are stored and
 * returned by reference, so a caller that changes a returned list changes this comment.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class ArticleComment implements Serializable{
    /**
     * Fixed serialization id, so stored or transferred comments stay readable after compatible
     * field changes.
     */
    private static final long serialVersionUID = 1L;

    private String commentId;
    private String userId;
    private String content;
    /**
     * createTime and formatCreateTime are separate strings; setting one never updates the other.
     */
    private String createTime;
    private String type;
    /**
     * replyNumber and replyNum are two independent fields; nothing here keeps them equal, so
     * readers must use whichever one the data source fills.
     */
    private Integer replyNumber;
    private String recommendId;
    /**
     * Integer codes such as pointType, isEssence and isCon stay null when absent, so compare them
     * with equals or check for null before unboxing.
     */
    private Integer pointType;
    private String commentType;
    private String name;
    private String imageUrl;
    private String replyId;
    /**
     * Both lists stay null until their setters run; code that iterates them needs a null check.
     */
    private List<ArticleCommentReply> replyList;
    private List<ArticleCommentImage> imageList;
    private String path;
    private Integer isEssence;
    private String userImageUrl;//用户头像地址
    private String formatCreateTime;
    private Integer replyNum;//回复评论数
    private Integer readNum;// 读过文章人数
    private Integer likeNum;// 点赞数量
    private Integer isCon;//是否收藏
    /**
     * The readers list reuses ArticleCommentReply as its element type, so a reader entry has the
     * same shape as a reply.
     */
    private List<ArticleCommentReply> readList;// 读过列表

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setReplyNumber(Integer replyNumber) {
        this.replyNumber = replyNumber;
    }
    public Integer getReplyNumber() {
        return replyNumber;
    }
    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }
    public String getRecommendId() {
        return recommendId;
    }
    public void setPointType(Integer pointType) {
        this.pointType = pointType;
    }
    public Integer getPointType() {
        return pointType;
    }
    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }
    public String getCommentType() {
        return commentType;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }
    public String getReplyId() {
        return replyId;
    }
    public void setReplyList(List<ArticleCommentReply> replyList) {
        this.replyList = replyList;
    }
    public List<ArticleCommentReply> getReplyList() {
        return replyList;
    }
    public void setImageList(List<ArticleCommentImage> imageList) {
        this.imageList = imageList;
    }
    public List<ArticleCommentImage> getImageList() {
        return imageList;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public Integer getIsEssence() {
        return isEssence;
    }
    public void setIsEssence(Integer isEssence) {
        this.isEssence = isEssence;
    }
    public String getUserImageUrl() {
        return userImageUrl;
    }
    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }
    public String getFormatCreateTime() {
        return formatCreateTime;
    }
    public void setFormatCreateTime(String formatCreateTime) {
        this.formatCreateTime = formatCreateTime;
    }
    public Integer getReadNum() {
        return readNum;
    }
    public void setReadNum(Integer readNum) {
        this.readNum = readNum;
    }
    public Integer getReplyNum() {
        return replyNum;
    }
    public void setReplyNum(Integer replyNum) {
        this.replyNum = replyNum;
    }
    public Integer getLikeNum() {
        return likeNum;
    }
    public void setLikeNum(Integer likeNum) {
        this.likeNum = likeNum;
    }
    public Integer getIsCon() {
        return isCon;
    }
    public void setIsCon(Integer isCon) {
        this.isCon = isCon;
    }
    public List<ArticleCommentReply> getReadList() {
        return readList;
    }
    public void setReadList(List<ArticleCommentReply> readList) {
        this.readList = readList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
