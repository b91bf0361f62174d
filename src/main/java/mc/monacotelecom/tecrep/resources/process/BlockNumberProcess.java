/*
 * Serves block number reads, creation, filtered search, revision history, updates and deletion. It
 * maps between BlockNumberDtoV2 and the BlockNumber entity through BlockNumberMapper and persists
 * through BlockNumberRepository. Failed lookups raise RscNotFoundException and refusals raise
 * RscValidationException, each built by the localized message builder from a message key and the
 * offending values. Update and delete both read the block first and refuse it while it still has
 * intervals, so its intervals must be removed before the block can change or go.
 */
package mc.monacotelecom.tecrep.resources.process;

import static java.util.Objects.nonNull;
import static mc.monacotelecom.inventory.common.CommonFunctions.addSpecification;
import static mc.monacotelecom.tecrep.resources.repository.specifications.BlockNumberSpecifications.hasBlockPrefix;
import static mc.monacotelecom.tecrep.resources.repository.specifications.BlockNumberSpecifications.hasCountryCode;

import lombok.AllArgsConstructor;

import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.RevisionDTO;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchBlockNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.v2.BlockNumberDtoV2;
import mc.monacotelecom.tecrep.resources.entity.BlockNumber;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;
import mc.monacotelecom.tecrep.resources.mapper.BlockNumberMapper;
import mc.monacotelecom.tecrep.resources.repository.BlockNumberRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.history.Revision;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class BlockNumberProcess implements IBlockNumberProcess {

    private final BlockNumberRepository blockNumberRepository;
    private final BlockNumberMapper blockNumberMapper;
    private final LocalizedMessageBuilder localizedMessageBuilder;

    @Override
    public BlockNumberDtoV2 getById(Long blockNumberId) {
        // Maps the stored entity to a DTO, or throws not found with the id as the message
        // argument.
        return blockNumberMapper.toDto(
                blockNumberRepository
                        .findById(blockNumberId)
                        .orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.blocknumber.not.found", blockNumberId)));
    }

    @Override
    public BlockNumberDtoV2 add(BlockNumberDtoV2 blockNumberDto) {
        // No checks are made here; whatever the mapper produces is saved, and the returned DTO
        // reflects the saved entity.
        BlockNumber blockNumber = blockNumberMapper.toEntity(blockNumberDto);

        return blockNumberMapper.toDto(blockNumberRepository.save(blockNumber));
    }

    @Override
    public Page<BlockNumberDtoV2> search(SearchBlockNumberDTO searchBlockNumberDTO, Pageable pageable) {

        // With no filter set the specification stays null and is passed to findAll as it is.
        Specification<BlockNumber> specification = prepareSpecifications(searchBlockNumberDTO);

        Page<BlockNumber> blockNumbers = blockNumberRepository.findAll(specification, pageable);

        return blockNumbers.map(blockNumberMapper::toDto);
    }

    public Specification<BlockNumber> prepareSpecifications(SearchBlockNumberDTO searchBlockNumberDTO) {

        Specification<BlockNumber> specification = null;

        // The prefix filter, when present, starts the chain; String.valueOf turns the prefix into
        // the text the specification takes.
        specification = nonNull(searchBlockNumberDTO.getBlockPrefix()) ? Specification.where(hasBlockPrefix(String.valueOf(searchBlockNumberDTO.getBlockPrefix()))) : specification;

        // The country code filter is joined onto whatever the prefix step produced, which is still
        // null when no prefix was given.
        specification = nonNull(searchBlockNumberDTO.getCountryCode()) ? addSpecification(specification, hasCountryCode(String.valueOf(searchBlockNumberDTO.getCountryCode()))) : specification;

        return specification;
    }

    @Override
    public Page<RevisionDTO<BlockNumberDtoV2>> getBlockNumberRevisionsById(Long id, Pageable pageable) {
        // Revisions come from the repository's audit history for this id, each keyed by an Integer
        // revision number, and are mapped into RevisionDTO wrappers.
        Page<Revision<Integer, BlockNumber>> revisions = blockNumberRepository.findRevisions(id, pageable);
        return revisions.map(blockNumberMapper::toRevisionDto);
    }

    @Override
    public BlockNumberDtoV2 update(Long blockNumberId, BlockNumberDtoV2 blockNumberDto) {
        // Only a block that exists and holds intervals is refused, with the interval count in the
        // message; if no block has this id the check passes and the save below still runs.
        blockNumberRepository.findById(blockNumberId).ifPresent(existing -> {
            if (!existing.getIntervalNumbers().isEmpty())
                throw new RscValidationException(localizedMessageBuilder, "tecrep.resource.blocknumber.not.updatable.existing.intervals", blockNumberId, existing.getIntervalNumbers().size());
        });
        BlockNumber blockNumber = blockNumberMapper.toEntity(blockNumberDto);
        // The path id overrides any id carried by the DTO.
        blockNumber.setBlockId(blockNumberId);
        return blockNumberMapper.toDto(blockNumberRepository.save(blockNumber));
    }

    @Override
    public Page<BlockNumberDtoV2> getAll(Pageable pageable) {
        return blockNumberRepository.findAll(pageable).map(blockNumberMapper::toDto);
    }

    @Override
    public void delete(Long id) {
        // Unlike update, an unknown id is refused here as not found; a block with intervals is
        // refused with the same message key that update uses.
        blockNumberRepository.findById(id).ifPresentOrElse(
            blockNumber -> {
                if (!blockNumber.getIntervalNumbers().isEmpty()) {
                    throw new RscValidationException(
                        localizedMessageBuilder,
                        "tecrep.resource.blocknumber.not.updatable.existing.intervals",
                        id,
                        blockNumber.getIntervalNumbers().size()
                    );
                }
            },
            () -> { throw new RscNotFoundException(
                localizedMessageBuilder,
                "tecrep.resource.blocknumber.not.found",
                id
            ); }
        );
        blockNumberRepository.deleteById(id);
    }
}
