/*
 * Models a two-level list. The outer object holds type entries, and each entry carries an id, a
 * name, an English name and its own list of subclass entries, each with a type, an icon string and
 * an id. Every level extends BaseVo and only stores and returns values. Lists are kept by
 * reference, with no copying and no null checks.
 */
package com.pritarel.labeltec.bean;

import java.util.List;

public class LabelBorderTypeListBean extends BaseVo {
    private List<TypeListDTO> typeList;

    public List<TypeListDTO> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<TypeListDTO> typeList) {
        this.typeList = typeList;
    }

    public static class TypeListDTO extends BaseVo {
        private String typeNameEn;
        /**
         * Ids are strings at both levels. A subclass typeId is a field separate from its parent's
         * typeId, and nothing here links the two.
         */
        private String typeId;
        private String typeName;

        public String getTypeNameEn() {
            return typeNameEn;
        }

        public void setTypeNameEn(String typeNameEn) {
            this.typeNameEn = typeNameEn;
        }

        /**
         * An ordinary field declared among the accessors; it stays null until setSubclass is
         * called.
         */
        private List<SubclassDTO> subclass;

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public List<SubclassDTO> getSubclass() {
            return subclass;
        }

        public void setSubclass(List<SubclassDTO> subclass) {
            this.subclass = subclass;
        }

        public static class SubclassDTO extends BaseVo {
            private String type;
            private String typeIco;
            private String typeId;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getTypeIco() {
                return typeIco;
            }

            public void setTypeIco(String typeIco) {
                this.typeIco = typeIco;
            }

            public String getTypeId() {
                return typeId;
            }

            public void setTypeId(String typeId) {
                this.typeId = typeId;
            }
        }
    }
}
