package com.sap.xscript.atom;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.NullableString;
import com.sap.xscript.data.DataContext;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityValue;
import com.sap.xscript.data.PropertyInfo;
import com.sap.xscript.xml.XmlElement;

/*
 * Values read from Atom elements
 */

class AtomValue {
    /**
     * Builds an entity of the type, in the context's top entity set, from the entry's "id" and the
     * children of its content/properties. Each property is read by the type's property of that
     * name; unknown names are skipped, and m:null="true" gives null.
     */
    static EntityValue getEntity(XmlElement entry, EntityType entityType, DataContext context) {
        EntityValue entity = EntityValue.ofType(entityType).inSet(context.topEntity());
        entity.setNew(false);

        XmlElement id = entry.getElement("id");
        if (id != null) {
            entity.setEntityId(id.getText());
        }

        XmlElement content = entry.getElement("content");
        XmlElement properties = (content == null) ? null : content.getElement("properties");
        if (properties != null) {
            for (XmlElement value : properties.getElements()) {
                PropertyInfo property = entityType.getProperty(value.getLocalName());
                if (property != null) {
                    boolean isNull = NullableString.hasValue(value.getAttribute("null"), "true");
                    entity.setValue(property, isNull ? null : property.getType().parse(value.getText()));
                }
            }
        }

        return entity;
    }

    /**
     * Throws AtomException when the element has no attribute of that name.
     */
    static String getRequiredAttribute(XmlElement element, String name) {
        String value = element.getAttribute(name);

        if (value == null) {
            throw AtomException.withMessage(CharBuffer.append4("missing attribute \"", name, "\" in element ",
                    element.getLocalName()));
        }

        return value;
    }
}
