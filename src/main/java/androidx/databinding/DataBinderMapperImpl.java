package androidx.databinding;

/**
 * The app's mapper, which the data-binding compiler generates and DataBindingUtil creates. It hands
 * this module's layouts to com.evvavia.android.shorealnotes.DataBinderMapperImpl; addMapper also
 * adds the mappers that one collects as dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.evvavia.android.shorealnotes.DataBinderMapperImpl());
  }
}
