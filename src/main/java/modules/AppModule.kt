package modules

import android.content.Context
import app.data.HomeCollectionDao
import app.data.RecircDao
import app.data.StoryDao
import com.ixmetor.app.data.AppDatabase

/** The app's singletons that DI (SingletonSwitchingProvider) gets from a module: the database and its DAOs. */
class AppModule {
    fun provideAppDatabase(context: Context): AppDatabase = AppDatabase.getDatabase(context)

    fun provideStoryDao(database: AppDatabase): StoryDao = database.storyDao()

    fun provideHomeCollectionDao(database: AppDatabase): HomeCollectionDao = database.homeCollectionDao()

    fun provideRecircDao(database: AppDatabase): RecircDao = database.recircDao()
}
