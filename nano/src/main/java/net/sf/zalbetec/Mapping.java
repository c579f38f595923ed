package net.sf.zalbetec;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.sf.zalbetec.annotations.Column;

/**
 * Links the columns of a result to the getters and setters of a class.
 */
public abstract class Mapping {

    /**
     * Reads a class's properties.
     *
     * @param objectClass the class
     * @return three maps keyed by field name: the @{@link Column} annotations (on the field or
     *         its getter), the getters and the setters
     */
    public static Map[] getFieldsMaps(Class objectClass) {
        Map<String, Column> annotations = new HashMap<String, Column>();
        Map<String, Method> getters = new HashMap<String, Method>();
        Map<String, Method> setters = new HashMap<String, Method>();
        BeanInfo beanInfo;
        try {
            // Stopping at Object leaves out getClass, so no "class" property is mapped.
            beanInfo = Introspector.getBeanInfo(objectClass, Object.class);
        } catch (IntrospectionException e) {
            throw new RuntimeSQLException("Could not read the properties of class [" + objectClass.getCanonicalName() + "]", e);
        }
        for (PropertyDescriptor descriptor : beanInfo.getPropertyDescriptors()) {
            String fieldName = descriptor.getName();
            if (descriptor.getReadMethod() != null) {
                getters.put(fieldName, descriptor.getReadMethod());
            }
            if (descriptor.getWriteMethod() != null) {
                setters.put(fieldName, descriptor.getWriteMethod());
            }
            // A @Column on the getter wins over one on the field; write-only properties look only
            // at fields.
            Column column = descriptor.getReadMethod() == null ? null
                    : descriptor.getReadMethod().getAnnotation(Column.class);
            // Walks up the superclasses for a field of the property's name; the first such field
            // ends the search even without @Column.
            for (Class c = objectClass; column == null && c != null; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(fieldName);
                    column = field.getAnnotation(Column.class);
                    break;
                } catch (NoSuchFieldException e) {
                    // declared higher up, if at all
                }
            }
            if (column != null) {
                annotations.put(fieldName, column);
            }
        }
        // Callers take the maps by position: annotations, getters, setters.
        return new Map[] {annotations, getters, setters};
    }

    public abstract Method getSetterForColumn(String columnName);

    public abstract Method getGetterForColumn(String columnName);
}
