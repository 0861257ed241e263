package modules

import android.content.Context
import app.data.HomeCollectionDao
import app.data.RecircDao
import app.data.StoryDao
import com.ixmetor.app.data.AppDatabase

/** The app's singletons that DI (SingletonSwitchingProvider) gets from a module: the database and its DAOs. */
class AppModule {
    fun provideAppDatabase(context: Context): AppDatabase = AppDatabase.getDatabase(context)

    fun provideStoryRepo(database: AppDatabase): StoryDao = database.cheatDao()

    fun provideHomeCollectionRepo(database: AppDatabase): HomeCollectionDao = database.settingsDao()

    fun provideRecircRepo(database: AppDatabase): RecircDao = database.sectionDao()
}
