package androidx.databinding;

/**
 * The app's data-binding mapper, which DataBindingUtil instantiates by this name. It merges the
 * module mappers; only com.chat.uikit has a data-binding layout (act_chat_layout_no02). The module
 * is named by package, so MergedDataBinderMapper loads com.chat.uikit.DataBinderMapperImpl when a
 * lookup first misses, and this class compiles without it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("com.chat.uikit");
  }
}
