package tech.cybetec.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

// The forms the compiled HomeTab* and ListTabMyList items call: each runs the composable of
// HomeRows.kt with the composer given (same JVM signature, so they live in this other file).

@Suppress("UNCHECKED_CAST")
private fun runWith(composer: Composer, c: @Composable () -> Unit) = (c as (Composer, Int) -> Unit)(composer, 1)

fun Row(title: String, items: List<Tmdb.Media>, onOpen: (Tmdb.Media) -> Unit, onOpenById: (String, String) -> Unit, top10: Boolean,
        continueRow: Boolean, progress: List<Store.ProgressEntry>?, variant: Int, composer: Composer, changed: Int, default: Int) =
    runWith(composer) { Row(title, items, onOpen, onOpenById, top10, continueRow, progress, variant) }

fun Billboard(items: List<Tmdb.Media>, onOpen: (Tmdb.Media) -> Unit, composer: Composer, changed: Int) =
    runWith(composer) { Billboard(items, onOpen) }

fun MyListSection(onOpen: (Tmdb.Media) -> Unit, onOpenById: (String, String) -> Unit, composer: Composer, changed: Int) =
    runWith(composer) { MyListSection(onOpen, onOpenById) }
