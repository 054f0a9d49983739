/*
 * Describes one catalogue group as a two-level tree: a group id and name, then child categories,
 * each holding a name and a list of LabelDraftInfoTable templates. Both levels extend BaseVo and
 * so implement Serializable. A list that was never set stays null, so callers must check before
 * iterating.
 */
package com.pritarel.labeltec.bean;

import java.util.List;

/**
 * One group of the template catalogue (Gson: the category JSON's keys are these field names).
 * Group "1" is the recently used list.
 */
public class LabelTemplateCategoryBean extends BaseVo {
    private String groupCategoryId;
    private String groupCategoryName;
    private List<ChildCategoryListDTO> childCategoryList;

    public String getGroupCategoryId() {
        return groupCategoryId;
    }

    public void setGroupCategoryId(String groupCategoryId) {
        this.groupCategoryId = groupCategoryId;
    }

    public String getGroupCategoryName() {
        return groupCategoryName;
    }

    public void setGroupCategoryName(String groupCategoryName) {
        this.groupCategoryName = groupCategoryName;
    }

    public List<ChildCategoryListDTO> getChildCategoryList() {
        return childCategoryList;
    }

    public void setChildCategoryList(List<ChildCategoryListDTO> childCategoryList) {
        this.childCategoryList = childCategoryList;
    }

    /**
     * Static, so it can be created without an outer group instance. childCategoryName has no
     * setter, so it only arrives through the JSON.
     */
    public static class ChildCategoryListDTO extends BaseVo {
        private String childCategoryName;
        private List<LabelDraftInfoTable> templateList;

        public String getChildCategoryName() {
            return childCategoryName;
        }

        public List<LabelDraftInfoTable> getTemplateList() {
            return templateList;
        }

        public void setTemplateList(List<LabelDraftInfoTable> templateList) {
            this.templateList = templateList;
        }
    }
}
