package androidx.databinding;

/**
 * What the data-binding compiler would generate for this app: the mapper DataBindingUtil starts from, which hands
 * each layout to the app's own mapper (com.ixleno.driver.DataBinderMapperImpl).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.ixleno.driver.DataBinderMapperImpl());
    }
}
