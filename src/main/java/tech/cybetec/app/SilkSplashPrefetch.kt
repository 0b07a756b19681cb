package tech.cybetec.app

/** Loads trending movies while the splash shows; failures are ignored. */
suspend fun silkSplashPrefetch() {
    try {
        // The return value is dropped, so only the call's side effects matter here.
        Tmdb.trendingMovies()
    } catch (_: Exception) {}
}
