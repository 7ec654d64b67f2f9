package com.altatro.ting.io.model;

/**
 * Models required for the home page.
 */
public class TingHomepageModel extends TingBaseModel {
    /**
     * Home page payload, carrying recommendations and ads next to the base item fields.
     */
    public boolean resourceUpdated;

    public TingArticleModel[] recommendArticle;
    public TingTagModel[] recommendTag;

    public AdResponseModel[] ads;
}
