package androidx.databinding;

/**
 * What the data-binding compiler would generate: the app-level mapper that DataBindingUtil loads,
 * handing on to the app module's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Lookups for this app's layouts go to the app module's mapper.
        addMapper(new com.pribelio.videomaker.anniversaryvideomaker.DataBinderMapperImpl());
    }
}
