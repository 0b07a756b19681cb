package tech.cybetec.app

// Default content type of LazyListScope.items: no content type for any item.
object MyListSectionItemsDefaultKey : (Any?) -> Any? {
    /**
     * The argument is ignored; every item gets the same null content type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
