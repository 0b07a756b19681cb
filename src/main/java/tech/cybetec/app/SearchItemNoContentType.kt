package tech.cybetec.app

/** Default content type for search result items: none. */
internal object SearchItemNoContentType : (Any?) -> Any? {
    /**
     * Every item maps to null, so all results share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
