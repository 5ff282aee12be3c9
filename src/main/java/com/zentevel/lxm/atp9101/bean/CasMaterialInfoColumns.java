/*
 * Persistable pair mapping a category string to a value string. category is the @Unique key, with
 * REPLACE on conflict, and defaults to "material", so a new instance targets that category until
 * setCategory is called.
 */
package com.zentevel.lxm.atp9101.bean;

import com.cybenia.annotation.ConflictAction;
import com.cybenia.annotation.Unique;
import com.cybenia.structure.BaseModel;

public class CasMaterialInfoColumns extends BaseModel {

    @Unique(onUniqueConflict = ConflictAction.REPLACE)
    String category="material";

    String value="";

    public void setCategory(String category) {
        this.category = category;
    }

    public String getValue() {
        return value;
    }

    public String getCategory() {
        return category;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
