/*
 * Draws content once into an offscreen image and then replays that image onto other targets.
 * drawIntoCache must run before drawCachedImage, or drawCachedImage throws. drawIntoCache reuses
 * the cached image and canvas unless either is missing or smaller than the requested size. It then
 * points a shared CanvasDrawer at that canvas for the duration of the block. drawCachedImage
 * copies only the cachedSize region, so a larger image kept from earlier calls is cropped to the
 * latest size.
 */
package ui.draw

import drawing.CanvasDrawer
import drawing.DrawTarget
import graphics.Blending
import graphics.Colors
import graphics.DrawSurface
import graphics.DrawSurfaces
import graphics.Image
import graphics.ImageMedia
import graphics.Images
import units.Direction
import units.PixelSize
import units.PixelSizes
import units.ScreenDensity

internal class CachedImageDrawer {

    private var cachedImage: Image? = null
    private var cacheCanvas: DrawSurface? = null
    private var density: ScreenDensity? = null
    private var layoutDirection = Direction.Ltr
    private var cachedSize = PixelSize.empty()
    private val cacheDrawScope = CanvasDrawer()

    /**
     * size packs width and height into one Long, which PixelSize.width and PixelSize.height read
     * back.
     */
    fun drawIntoCache(
        size: Long,
        density: ScreenDensity,
        layoutDirection: Direction,
        block: (DrawTarget) -> Unit
    ) {
        this.density = density
        this.layoutDirection = layoutDirection
        var targetImage = cachedImage
        var targetCanvas = cacheCanvas

        // 1 - if the image is null or not big enough to render content, create new one.
        if (targetImage == null || targetCanvas == null ||
            PixelSize.width(size) > targetImage.getWidth() ||
            PixelSize.height(size) > targetImage.getHeight()
        ) {
            // Example: a 100x80 cache asked for 120x60 is replaced by a new 120x60 image. A later
            // request for 50x40 keeps that image and draws into its corner.
            targetImage = Images.create(
                PixelSize.width(size),
                PixelSize.height(size)
            )
            cachedImage = targetImage
            targetCanvas = DrawSurfaces.forImage(targetImage)
            cacheCanvas = targetCanvas
        }

        // 2 - draw into the cache canvas, then restore the previous draw state
        cachedSize = size
        val drawScope = cacheDrawScope
        val drawSize = PixelSizes.toDrawSize(size)
        // The drawer's earlier state is saved here and put back after the block, so the shared
        // drawer is left as it was.
        val previousDensity = drawScope.state().density()
        val previousLayoutDirection = drawScope.state().layoutDirection()
        val previousCanvas = drawScope.state().canvas()
        val previousSize = drawScope.state().size()
        drawScope.state().setDensity(density)
        drawScope.state().setLayoutDirection(layoutDirection)
        drawScope.state().setCanvas(targetCanvas)
        drawScope.state().setSize(drawSize)

        targetCanvas.save()
        // Clear blending wipes pixels left by earlier drawings before the block draws.
        drawBackground(drawScope)
        block.invoke(drawScope)
        targetCanvas.restore()
        drawScope.state().setDensity(previousDensity)
        drawScope.state().setLayoutDirection(previousLayoutDirection)
        drawScope.state().setCanvas(previousCanvas)
        drawScope.state().setSize(previousSize)
        targetImage.prepare()
    }

    fun drawCachedImage(
        target: DrawTarget,
        alpha: Float,
        colorFilter: ImageMedia?
    ) {
        target.drawImage(
            cachedImage
                ?: error("drawCachedImage must be invoked first before attempting to draw " + "the result into another destination"),
            srcSize = cachedSize,
            alpha = alpha,
            colorFilter = colorFilter,
        )
    }

    private fun drawBackground(drawScope: DrawTarget) {
        drawScope.fillRect(
            color = Colors.background(),
            blendMode = Blending.clear()
        )
    }
}
